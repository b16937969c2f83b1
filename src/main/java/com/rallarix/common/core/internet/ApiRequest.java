/*
 * Builds and sends one API call. A subclass instance gets its base URL from a shared ApiConfiger,
 * and callers chain setters for path, parameters, model, callback and cache time, then call get,
 * put, post or upload. Each send returns an ApiResult at once and hands the params to the shared
 * HttpClient. When the client completes, the request stamps status on its model, parses the
 * response into it and posts the outcome to the callback on the UI thread.
 */
package com.rallarix.common.core.internet;

import android.content.Context;
import android.util.Log;

import com.rallarix.common.app.BaseApplication;
import com.rallarix.common.core.debug.logger.Logger;
import com.rallarix.common.modules.BaseModule;
import com.rallarix.common.modules.http.HttpClient;
import com.rallarix.common.modules.http.HttpCallback;
import com.rallarix.common.modules.asynchandler.UIHandler;
import com.rallarix.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public abstract class ApiRequest extends BaseModule {
	
	/**
	 * Shared by every request: globalEnabled gates all sends through isEnabled, the configer
	 * supplies base URLs, and cacheMode makes get, put and post reset the client cache time.
	 */
	private static boolean globalEnabled = true;	
	private static ApiConfiger globalConfiger = null;
	private static boolean cacheMode = false;
    
	public static ApiConfiger getConfiger() {
		return globalConfiger;
	}
	
	public static void setConfiger(ApiConfiger configer) {
		ApiRequest.globalConfiger = configer;		
	}
	
	/**
	 * Copies the configer's service URL and the given context onto the request and clears its
	 * disabled flag. A null configer falls back to the global one; if both are null, or the
	 * request is null, nothing changes.
	 */
	public static void applyConfiger(Context context, ApiRequest request, ApiConfiger configer) {
		if (configer == null) {
			configer = globalConfiger;
		}
		if (request != null && configer != null) {
			request.context = context;
			request.service = configer.getService();			
			request.disabled = false;
		}
	}
	
	private String service;
	private String path;
	private ApiModel model;
	private ApiCallback callback;
	public String authorization="";
	private boolean disabled = false;
	private Context context = BaseApplication.getContext();
	private long cacheTime = 0;
	private String fileName;
	private byte[] fileData;
	
	public boolean isEnabled() {
		return globalEnabled && !this.disabled;
	}
	
	/**
	 * Builds a request of the given class by reflection, which needs an accessible no-argument
	 * constructor, and applies the global configer if one is set. If construction fails, a
	 * FallbackApiRequest is returned in its place; a null class returns null.
	 */
	public static <T extends ApiRequest> T create(Class<T> cls) {
		T instance = null;
		if (cls != null) {
			synchronized (ApiRequest.class) {
				try {
					instance = cls.newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} finally {
					if (instance != null) {
						if (globalConfiger != null) {
							applyConfiger(BaseApplication.getContext(), instance, globalConfiger);
						}
					} else {
						// the fallback instance is left without a configer
						instance = (T) new FallbackApiRequest();
					}						
				}
			}			
		}
		return instance;
	}
	
	private static class FallbackApiRequest extends ApiRequest {
		
	}
	
	/**
	 * Starts with no cache time and empty parameter maps; service stays null until applyConfiger
	 * runs.
	 */
	public ApiRequest() {
		cacheTime = 0;
		params = new HashMap<String, String>();
		persistentParams = new HashMap<String, String>();		
	}

	private Map<String, String> params;
	private Map<String, String> persistentParams;
	
	public ApiRequest setCallback(ApiCallback callback) {
		this.callback = callback;
		return this;
	}
	
	public ApiRequest setAuthorization(String auth){
		this.authorization = auth;
		return this;
	}
	
	public ApiRequest setModel(ApiModel model) {
		this.model = model;
		return this;
	}
	
	public ApiModel getModel() {
		return model;
	}
		
	/**
	 * Uses the service copied from the configer, or the global configer's register server when
	 * that service is null or empty. For example, a request built without applyConfiger has no
	 * service and so uses the register server.
	 */
	public String getServiceUrl() {
		String url = null;
		
		if (StringUtils.isEmptyOrNull(service)) {
			Log.e("error","" +getConfiger());
			url = getConfiger().getRegisterServer();
		} else {
			url = service;
		}
		return url;
	}
	
	public ApiRequest setPath(String path) {
		this.path = path;
		return this;
	}
	
	/**
	 * The base string is joined directly to path with no separator added, so path must carry its
	 * own leading slash if the base lacks a trailing one.
	 */
	public ApiResult get() {
		return getUrl(getServiceUrl() + path);
	}

	/**
	 * Returns the result object at once, and the model is filled in later on completion. When the
	 * request is disabled, nothing is sent and the callback is never called.
	 */
	public ApiResult getUrl(String url) {
		final ApiResult result = new ApiResult(this);
		
		if (isEnabled()) {
			HttpClient client = HttpClient.getInstance(context);
			// An empty authorization makes no call, leaving the client's current authorization in
			// place.
			if (!StringUtils.isEmptyOrNull(authorization)) {
				client.setAuthorization(authorization);
			}
			// Cache time is set on every call because a zero cacheTime, or global cache mode, must
			// reset whatever value the client holds.
			if (cacheTime == 0 || cacheMode) {
				client.resetCacheTime();
			} else {
				client.setCacheTime(cacheTime);
			}
			client.get(url, params, new HttpCallback() {
				@Override
				public void onComplete() {
					// Status is stamped first, so the model gets statusState 0 for no error or 1
					// for an error, plus the HTTP code when a status exists, even if parsing then
					// fails.
					final ApiModel model = result.getModel();
					if (model != null) {
						//model status
						if (this.error == null) {
							model.statusState = 0;
						} else {
							model.statusState = 1;
						}				
						if (this.status != null) {
							model.statusCode = status.code;
						}
						// JSON parse failures are only printed, so the callback still runs with a
						// partly filled model.
						if (!result.isCached()) {
							try {
								result.parseResponse(this.response);
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}						
					}
					// Runs whether or not a model was set, so the callback still fires and
					// receives null when there is no model.
					ApiRequest.this.dispatchResult(this, result);
				}
			});
		}
		return result;
	}
	
	public ApiResult put() {
		return putUrl(getServiceUrl() + path);
	}
	
	/**
	 * Same flow as getUrl, sent with an HTTP PUT.
	 */
	public ApiResult putUrl(String url) {
		final ApiResult result = new ApiResult(this);
		if (isEnabled()) {
			HttpClient client = HttpClient.getInstance(context);
			if (!StringUtils.isEmptyOrNull(authorization)) {
				client.setAuthorization(authorization);
			}
						
			if (cacheTime == 0 || cacheMode) {
				client.resetCacheTime();
			} else {
				client.setCacheTime(cacheTime);
			}
			client.put(url, params, new HttpCallback() {
				@Override
				public void onComplete() {
					final ApiModel model = result.getModel();
					if (model != null) {
						//model status
						if (this.error == null) {
							model.statusState = 0;
						} else {
							model.statusState = 1;
						}				
						if (this.status != null) {
							model.statusCode = status.code;
						}
						if (!result.isCached()) {
							try {
								result.parseResponse(this.response);
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}						
					}
					ApiRequest.this.dispatchResult(this, result);
				}
			});
		}
		return result;
	}
	public ApiResult post() {
		return postUrl(getServiceUrl() + path);
	}
	
	/**
	 * Same flow as getUrl, sent with an HTTP POST.
	 */
	public ApiResult postUrl(String url) {
		final ApiResult result = new ApiResult(this);
		if (isEnabled()) {
			HttpClient client = HttpClient.getInstance(context);
			if (!StringUtils.isEmptyOrNull(authorization)) {
				client.setAuthorization(authorization);
			}
						
			if (cacheTime == 0 || cacheMode) {
				client.resetCacheTime();
			} else {
				client.setCacheTime(cacheTime);
			}
			client.post(url, params, new HttpCallback() {
				@Override
				public void onComplete() {
					final ApiModel model = result.getModel();
					if (model != null) {
						//model status
						if (this.error == null) {
							model.statusState = 0;
						} else {
							model.statusState = 1;
						}				
						if (this.status != null) {
							model.statusCode = status.code;
						}
						if (!result.isCached()) {
							try {
								result.parseResponse(this.response);
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}						
					}
					ApiRequest.this.dispatchResult(this, result);
				}
			});
		}
		return result;
	}
	
	public ApiResult upload() {
		return uploadUrl(getServiceUrl() + path);
	}
	
	/**
	 * Unlike the other sends, cache mode does not reset the cache time here: the time follows
	 * cacheTime alone, then cache mode is switched on in the client. The file name and bytes from
	 * setFile are sent with the params.
	 */
	public ApiResult uploadUrl(String url) {
		final ApiResult result = new ApiResult(this);
		if (isEnabled()) {
			HttpClient client = HttpClient.getInstance(context);
			if (!StringUtils.isEmptyOrNull(authorization)) {
				client.setAuthorization(authorization);
			}
			// Logs only whether an authorization is set and masks its value.
			Logger.debug("mAuthorization:"+(StringUtils.isEmptyOrNull(authorization) ? "" : "***"));
			if (cacheTime == 0) {
				client.resetCacheTime();
			} else {
				client.setCacheTime(cacheTime);
			}
			if (cacheMode) {
				client.setCacheMode();
			}
			client.upload(url, params, fileName, fileData, new HttpCallback() {
				@Override
				public void onComplete() {
					final ApiModel model = result.getModel();
					if (model != null) {
						//model status
						if (this.error == null) {
							model.statusState = 0;
						} else {
							model.statusState = 1;
						}				
						if (this.status != null) {
							model.statusCode = status.code;
						}
						if (!result.isCached()) {
							try {
								result.parseResponse(this.response);
							} catch (JSONException e) {
								e.printStackTrace();
							}							
						}						
					}
					ApiRequest.this.dispatchResult(this, result);
				}
			});
			
		}
		return result;
	}
	
	/**
	 * Posts to the UI thread, so the callback runs there after the network completes. State, code,
	 * message and error are set before onResult so the callback can read them inside it; code
	 * keeps its previous value when no status arrived.
	 */
	void dispatchResult(final HttpCallback listener, final ApiResult result) {
		UIHandler.post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (callback != null) {
					if (listener.error == null) {
						callback.setState(0);
					} else {
						callback.setState(1);
					}				
					if (listener.status != null) {
						callback.setCode(listener.status.code);
					}
					callback.setMessage(listener.response);
					callback.setError(listener.error);
					callback.onResult(result.getModel());
				}
			}
		});		
	}
	
	/**
	 * Static, so it switches cache mode for every request, not just one.
	 */
	public static void disableCacheMode() {
		cacheMode = false;
	}
	
	public static void enableCacheMode() {
		cacheMode = true;
	}
		
	/**
	 * Null or empty values are stored as empty strings, and a repeated key replaces its earlier
	 * value. Persistent params also go into a separate map, but only params is sent.
	 */
	public ApiRequest addParam(String key, String value, boolean persistence) {
		if (StringUtils.isEmptyOrNull(value)) {
			value = "";
		}
		if (persistence) {
			persistentParams.put(key, value);
		}
		params.put(key, value);
		return this;
	}
	
	public ApiRequest addParam(String key, String value) {
		addParam(key, value, false);
		return this;
	}
	
	/**
	 * For example, 42 is sent as the string "42".
	 */
	public ApiRequest addParam(String key, int value) {
		addParam(key, String.valueOf(value), false);
		return this;
	}
	
	/**
	 * Zero means no cache time; the client's cache time is reset on send.
	 */
	public ApiRequest setCacheTime(long seconds) {
		this.cacheTime = seconds;
		return this;
	}
	
	/**
	 * Read only by uploadUrl.
	 */
	public ApiRequest setFile(String name, byte[] data){
		this.fileName = name;
		this.fileData = data;
		return this;
	}
		
}
