/*
 * Holds one course's cache versions as a map from short string keys to long values. The named
 * getters and setters read and write fixed keys through getVersion and setVersion, so any absent
 * key reads as 0. equals and hashCode compare the course id and the whole map.
 */
package com.vallenix.android.gaokao.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 一个课程（或课程集合，courseId = CacheLogic.COURSE_ID_SPECIAL）的各项缓存版本。
 * 键见 CacheConst；没有的键版本为 0。
 */
public class CacheVersion {
    /**
     * These strings are the exact map keys, short ones such as "e" and "n" included; a getter
     * finds only a value stored under the identical string.
     */
    public static final String KEY_GLOBAL = "global";
    public static final String KEY_HOME_MENU = "home_menu";
    public static final String KEY_LAST_COMMIT = "lc";
    public static final String KEY_LAST_ANSWER = "la";
    public static final String KEY_ERROR = "e";
    public static final String KEY_COLLECT = "c";
    public static final String KEY_NOTE = "n";
    public static final String KEY_OPTIONAL_KEYPOINT = "op";
    public static final String KEY_KEYPOINT_TREE = "k";
    public static final String KEY_QUIZ_SWITCH = "s";
    public static final String KEY_SWITCH = "swc";
    public static final String KEY_MESSAGE = "m";

    private int courseId;
    private Map<String, Long> versions = new HashMap<String, Long>();

    public CacheVersion(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Unboxes the stored value. A missing key returns 0, the same as a stored 0, so the two cases
     * cannot be told apart here.
     */
    public long getVersion(String key) {
        Long v = versions.get(key);
        return v == null ? 0 : v;
    }

    public void setVersion(String key, long version) {
        versions.put(key, version);
    }

    /**
     * Returns the map's live key-set view, so removing a key from it also removes that version.
     */
    public Set<String> keys() {
        return versions.keySet();
    }

    /**
     * True only while no key has been set. setVersion with 0 makes it non-empty, even though
     * getVersion reads 0 either way.
     */
    public boolean isEmpty() {
        return versions.isEmpty();
    }

    public long getGlobalVersion() { return getVersion(KEY_GLOBAL); }
    public void setGlobalVersion(long v) { setVersion(KEY_GLOBAL, v); }
    public long getHomeMenuVersion() { return getVersion(KEY_HOME_MENU); }
    public long getLastCommitVersion() { return getVersion(KEY_LAST_COMMIT); }
    public long getLastAnswerVersion() { return getVersion(KEY_LAST_ANSWER); }
    public long getErrorVersion() { return getVersion(KEY_ERROR); }
    public long getCollectVersion() { return getVersion(KEY_COLLECT); }
    public long getNoteVersion() { return getVersion(KEY_NOTE); }
    public void setNoteVersion(long v) { setVersion(KEY_NOTE, v); }
    public long getOptionalKeypointVersion() { return getVersion(KEY_OPTIONAL_KEYPOINT); }
    public long getKeypointTreeVersion() { return getVersion(KEY_KEYPOINT_TREE); }
    public long getQuizSwitchVersion() { return getVersion(KEY_QUIZ_SWITCH); }
    public long getSwitchVersion() { return getVersion(KEY_SWITCH); }
    public long getMessageVersion() { return getVersion(KEY_MESSAGE); }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CacheVersion)) {
            return false;
        }
        CacheVersion other = (CacheVersion) o;
        // Two objects with the same keys and values but different course ids are not equal.
        return courseId == other.courseId && versions.equals(other.versions);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects get equal hashes.
        return 31 * courseId + versions.hashCode();
    }
}
