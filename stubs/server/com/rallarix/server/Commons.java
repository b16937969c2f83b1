/*
 * The stand-in content server's shared counters (see ContentServer): share counts per item.
 */
package com.rallarix.server;

class Commons {
    static void register(final ContentServer server) {
        final Store store = server.store;
        server.route("/Commons/PostShareNumber", r -> {
            store.share(r.intParam("InfoType"), r.intParam("Id"));
            return null;
        });
    }
}
