/*
 * Named, typed list of items that implements Parcelable so a group can travel in Android bundles
 * and intents. writeToParcel writes name, type and items in that order, and readFromParcel reads
 * them back in the same order. CREATOR builds an empty group and fills it from the parcel.
 */
package com.rallarix.common.core.internet;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ApiModelGroup<T> implements Parcelable {
	
	private String name;
	private int type;
	private List<T> items;
	
	public ApiModelGroup(int type) {
		this.type = type;
		this.items = new ArrayList<T>();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(type);
		dest.writeList(items);
	}
	
	/**
	 * Appends to items rather than replacing them, so reading into a group that already holds
	 * items keeps those items.
	 */
	public void readFromParcel(Parcel source) {
		name = source.readString();
		type = source.readInt();
		ArrayList<T> list = source.readArrayList(null);
		if (list != null) {
			items.addAll(list);
		}
	}
	
    public static final Parcelable.Creator<ApiModelGroup> CREATOR = new Parcelable.Creator<ApiModelGroup>() {
        public ApiModelGroup createFromParcel(Parcel in) {
            return readFromParcel(in);
        }
        public ApiModelGroup[] newArray(int size) {
            return newGroupArray(size);
        }
		public ApiModelGroup readFromParcel(Parcel source) {
			// Type 0 is a placeholder that readFromParcel overwrites.
			ApiModelGroup group = new ApiModelGroup(0);
			group.readFromParcel(source);
			return group;
		}
		public ApiModelGroup[] newGroupArray(int size) {
			return new ApiModelGroup[size];
		}
    };
}
