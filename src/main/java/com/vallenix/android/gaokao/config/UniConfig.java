package com.vallenix.android.gaokao.config;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaokao.constant.CourseSetConst;
import com.vallenix.android.gaokao.data.course.CourseSet;

/**
 * The document shows getters for these fields but no setters, so every value here comes from code
 * outside this class.
 */
public class UniConfig extends BaseData {
	private CourseSet courseSet;
	private ExerciseConfig exerciseConfig;

	private int forumId;
	private boolean isMultiQuiz;
	private boolean isMultiCourse;
	private boolean assistiveScroll;
	private boolean isKeypointExtendable;
	private boolean showProgressReport;
	private boolean isScannable;
	private boolean isFree;
	private TipConfig tipConfig;
	private PaperConfig paperConfig;
	private String bdServiceApiKey;
	private String bdServiceTestApiKey;
	private String weChatAppId;

	/**
	 * This is one of DEBUG, TEST or ONLINE, and ApeUrl picks its default hosts from a PackageMode
	 * of this type.
	 */
	private PackageMode mode;

	private int currentCourseIndex = 0;

	public boolean isScannable() {
		return isScannable;
	}

	public CourseSet getCourseSet() {
		return this.courseSet;
	}

	public boolean isMultiQuiz() {
		return isMultiQuiz;
	}

	public boolean isMultiCourse() {
		return isMultiCourse;
	}

	public TipConfig getTipConfig() {
		return tipConfig;
	}

	public PaperConfig getPaperConfig() {
		return paperConfig;
	}

	public int getForumId() {
		return forumId;
	}

	public PackageMode getMode() {
		return mode;
	}

	public boolean isDebug() {
		return getMode() == PackageMode.DEBUG;
	}

	/**
	 * True for DEBUG and for TEST. It is also true when mode is null, because null differs from
	 * ONLINE, while isDebug returns false in that case.
	 */
	public boolean isNotOnline() {
		return getMode() != PackageMode.ONLINE;
	}

	public ExerciseConfig getExerciseConfig() {
		return exerciseConfig;
	}

    /**
     * This check and the three after it dereference courseSet, so they throw NullPointerException
     * if no course set was loaded. At most one of the four can be true, because the ids 12, 42, 53
     * and 3 are all different.
     */
    public boolean isGaokao() {
        return courseSet.getId() == CourseSetConst.ID_GAOKAO;
    }

    public boolean isGaozhong() {
        return courseSet.getId() == CourseSetConst.ID_GAOZHONG;
    }

    public boolean isChuzhong() {
        return courseSet.getId() == CourseSetConst.ID_CHUZHONG;
    }

    public boolean isSikao() {
        return courseSet.getId() == CourseSetConst.ID_SIKAO;
    }

	public boolean isAssistiveScroll() {
		return assistiveScroll;
	}

	public boolean isKeypointExtendable() {
		return isKeypointExtendable;
	}

	public boolean isShowProgressReport() {
		return showProgressReport;
	}

	public String getBdServiceApiKey() {
		return bdServiceApiKey;
	}

	public String getBdServiceTestApiKey() {
		return bdServiceTestApiKey;
	}

	public String getWeChatAppId() {
		return weChatAppId;
	}

	public boolean isFree() {
		return isFree;
	}

	/**
	 * Constants are declared in the order DEBUG, TEST, ONLINE. The trailing comma before the
	 * semicolon adds no constant.
	 */
	public enum PackageMode {
		DEBUG, TEST, ONLINE, ;
	}
}
