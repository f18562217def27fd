/*
 * Holds one row pairing an advert id with a user id. DataType annotations declare the column
 * types, and the integer id starts at -1 until it is set. The object can pass between Android
 * components as a Parcel: writeToParcel writes id, adid and userid in that order, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order.
 */
package com.ixbelor.shanshanpendi.db.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixbelor.shanshanpendi.db.base.DataType;

/**
 * An advert already shown to a user, so it pops up once.
 */
public class UserAd implements Parcelable {
	@DataType(primaryKey = " primary key autoincrement ", type = "integer", length = "")
	private int id = -1;

	@DataType(type = "varchar", length = "(50)")
	private String adid;

	@DataType(type = "varchar", length = "(50)")
	private String userid;

	public UserAd() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; if one order changes
	 * without the other, values land in the wrong fields.
	 */
	protected UserAd(Parcel in) {
		id = in.readInt();
		adid = in.readString();
		userid = in.readString();
	}

	public static final Creator<UserAd> CREATOR = new Creator<UserAd>() {
		@Override
		public UserAd createFromParcel(Parcel in) {
			return new UserAd(in);
		}

		@Override
		public UserAd[] newArray(int size) {
			return new UserAd[size];
		}
	};

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(adid);
		dest.writeString(userid);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdid() {
		return adid;
	}

	public void setAdid(String adid) {
		this.adid = adid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
