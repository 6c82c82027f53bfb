/*
 * Builds a list of MP3 and WAV files from the media store, each wrapped as a RingtoneTag with id,
 * title, path, duration in milliseconds and an index letter. loadAudioFiles queries external
 * audio, tries to wrap the cursor in a pinyin-sorted view by title, and reads every row into a
 * tag. It keeps only entries whose path is an existing file with one of four endings. It then
 * reorders the list so that entries whose index letter starts with an English letter come first
 * and all others follow, with getInitialLetter choosing the group. The class extends
 * ContextWrapper to reach getContentResolver.
 */
package com.zaltatro.android.ringtone.setting;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.provider.MediaStore;

import com.zaltatro.android.ringtone.model.RingtoneTag;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * @ClassName: AudioFileLoader
 *
 */
public class AudioFileLoader extends ContextWrapper {

    public AudioFileLoader(Context paramContext) {
        super(paramContext);
    }

    /**
     * Returns a raw List of RingtoneTag; it is empty when the SD card isn't mounted or the query
     * gives a null cursor.
     */
    public List loadAudioFiles() {
        List<RingtoneTag> audioFiles = new ArrayList<RingtoneTag>();
        if (!StorageUtils.isSdcardMounted()) {
            return audioFiles;
        }
        // Rows come back ordered by path, and zero-size entries are dropped by the selection;
        // every column read below must appear in AudioProjection.columns, or getColumnIndexOrThrow
        // throws.
        Cursor cursor = getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AudioProjection.columns,
                "_size > 0", null, "_data ASC");

        if (cursor != null) {
            // If wrapping throws anything, including an Error, cursor still holds the unwrapped
            // query result because the assignment never ran, so the fallback branch reads that
            // cursor.
            boolean sortFailed = false;
            try {
                cursor = new PinyinSortedCursor(cursor, "title");
            } catch (Exception e) {
                sortFailed = true;
            } catch (Error e) {
                sortFailed = true;
            }

            // 拼音排序游标创建失败时，按原始游标读取，不生成首字母
            if (!sortFailed) {
                // moveToFirst only guards against an empty cursor; rows are then visited by index
                // from 0 to getCount()-1.
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        RingtoneTag localRingtoneTag = new RingtoneTag();

                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        localRingtoneTag.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
                        localRingtoneTag.setTitle(title);
                        localRingtoneTag.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                        // DurationMs holds the media store duration, which is in milliseconds.
                        localRingtoneTag.setDurationMs(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                        String pinyin = PinyinUtil.toPinyin(title);

                        // Only the first initial is kept, e.g. initials "ZG" give index letter "Z".
                        // Empty initials leave the index letter unset, which sorts under "#" later.
                        String initials = PinyinUtil.toPinyinInitials(pinyin);

                        if (initials.length() > 0) {
                            localRingtoneTag.setIndexLetter(initials.substring(0, 1));
                        }

                        File localFile = new File(localRingtoneTag.getPath());

                        // An entry is kept only if its path is an existing regular file ending in
                        // .mp3, .MP3, .wav or .WAV; mixed-case endings such as .Mp3 are dropped.
                        if ((localFile.isFile())
                                && ((localFile.getAbsolutePath().endsWith(".mp3"))
                                || (localFile.getAbsolutePath().endsWith(".MP3"))
                                || (localFile.getAbsolutePath().endsWith(".wav"))
                                || (localFile.getAbsolutePath().endsWith(".WAV")))) {
                            audioFiles.add(localRingtoneTag);
                        }
                    }
                }
                // The wrapped cursor is closed here, so nothing below reads from it.
                cursor.close();
            } else {
                if (cursor.moveToFirst()) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        RingtoneTag localRingtoneTag = new RingtoneTag();

                        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                        localRingtoneTag.setId(Long.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
                        localRingtoneTag.setTitle(title);
                        localRingtoneTag.setPath(cursor.getString(cursor.getColumnIndexOrThrow("_data")));
                        localRingtoneTag.setDurationMs(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
                        // In the fallback every entry gets "-1"; its first character '-' is not a
                        // letter, so getInitialLetter returns "#" and all fallback entries land in
                        // the trailing group in path order.
                        localRingtoneTag.setIndexLetter("-1");

                        File localFile = new File(localRingtoneTag.getPath());

                        if ((localFile.isFile())
                                && ((localFile.getAbsolutePath().endsWith(".mp3"))
                                || (localFile.getAbsolutePath().endsWith(".MP3"))
                                || (localFile.getAbsolutePath().endsWith(".wav"))
                                || (localFile.getAbsolutePath().endsWith(".WAV")))) {
                            audioFiles.add(localRingtoneTag);
                        }
                    }
                }
                cursor.close();
            }

            // 首字母不是英文字母的条目排在列表最后
            ArrayList sharpList = new ArrayList();
            ArrayList letterList = new ArrayList();

            // Stable partition, not a sort: letter entries keep their relative order and go first,
            // then "#" entries in their own order; e.g. index letters [Z, 3, A] become [Z, A, 3].
            try {
                for (int j = 0; j < audioFiles.size(); j++) {
                    RingtoneTag localRingtoneTag = (RingtoneTag) audioFiles
                            .get(j);
                    String indexLetter = getInitialLetter(localRingtoneTag.getIndexLetter());
                    if (indexLetter.equals("#")) {
                        sharpList.add(localRingtoneTag);
                    } else {
                        letterList.add(localRingtoneTag);
                    }
                }
                // The same list instance is cleared and refilled, so the returned object is the
                // one built above.
                audioFiles.clear();
                for (int k = 0; k < letterList.size(); k++) {
                    audioFiles.add((RingtoneTag) letterList.get(k));
                }
                for (int i = 0; i < sharpList.size(); i++) {
                    audioFiles.add((RingtoneTag) sharpList.get(i));
                }
            } catch (Exception e) {
                //添加发生其它错误
            }
        }
        return audioFiles;
    }

    //返回首字母的大写形式，不是英文字母时返回"#"
    private String getInitialLetter(String indexLetter) {
        // Only the first character after trimming counts: " zg" gives "Z", "3d" gives "#", and
        // null or blank input gives "#".
        if (indexLetter == null)
            return "#";

        if (indexLetter.trim().length() == 0)
            return "#";

        char initialLetter = indexLetter.trim().substring(0, 1).charAt(0);
        // The tested string is a single character, so the pattern amounts to one ASCII letter
        // check; a Chinese character or digit yields "#".
        Pattern pattern = Pattern.compile("^[A-Za-z]+$"); //用正则表达式进行匹配
        String regex = new StringBuilder(String.valueOf(initialLetter)).toString();
        if (pattern.matcher(regex).matches()) {
            return new StringBuilder(String.valueOf(initialLetter)).toString().toUpperCase();
        }

        return "#";
    }
}
