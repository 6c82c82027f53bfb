/*
 * Exposes one parsed content URI as a shared constant on a class that also takes on the
 * TableDefinition type.
 */
package com.zaltatro.android.ringtone.provider;

import android.net.Uri;

import com.zaltatro.framework.component.db.TableDefinition;

/**
 * @ClassName: RingtoneUris
 * 
 */
public class RingtoneUris implements TableDefinition {

	public static final Uri contentUri = Uri
			.parse("content://colorringtonedb/cmmcolorringtone");

}
