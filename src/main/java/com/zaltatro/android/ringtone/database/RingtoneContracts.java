/*
 * Declares content URIs for the ringtone providers; the column interfaces add nothing beyond
 * BaseColumns' _id and _count. RingtoneMake and RingtoneRecord share the authority that
 * RingtoneProviders registers, and RingtoneSearch uses the one RingtoneSearchProvider registers,
 * so these authority and path strings must stay identical to the providers' UriMatcher entries.
 */
package com.zaltatro.android.ringtone.database;

import android.net.Uri;
import android.provider.BaseColumns;

public class RingtoneContracts {

	public interface RingtoneColumns extends BaseColumns {

	}

	public interface RingtoneSearchColumns extends BaseColumns {

	}

	public interface PackRingtonesColumns extends BaseColumns {

	}

	public static final class Ringtones implements RingtoneColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zaltatro.android.ringtone.ringtoneProvider/ringtones");
	}

	public static final class RingtoneCache implements RingtoneColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zaltatro.android.ringtone.ringtoneProvider/ringtoneCache");
	}
	/**
	 * The path must stay "ringtoneMake", the segment RingtoneProviders maps to its ringtoneMake
	 * table.
	 */
	public static final class RingtoneMake implements RingtoneColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zaltatro.android.ringtone.ringtoneProviders/ringtoneMake");
	}

	public static final class RingtoneSearch implements RingtoneSearchColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zaltatro.android.ringtone.RingtoneSearchProvider/ringtoneSearch");
	}

	public static final class PackRingtones implements PackRingtonesColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zaltatro.android.ringtone.packRingtoneProvider/packRingtones");
	}

	public static final class RingtoneRecord implements RingtoneColumns {
		public static final Uri CONTENT_URI = Uri
				.parse("content://com.zaltatro.android.ringtone.ringtoneProviders/ringtoneRecord");
	}

}
