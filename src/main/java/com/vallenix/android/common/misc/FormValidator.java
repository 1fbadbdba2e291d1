/*
 * Validates nickname, verification code, mobile, email, account and password input. Each field has
 * a getCheck...Tip method that returns an error message, or null when the input is valid. A
 * matching check... method toasts that message and returns false, or returns true. Checks run
 * empty first, then length, then format or matching, and only the first failure's message is
 * returned. The length helpers turn resource ids into formatted messages and hand them to one
 * string-based helper that makes the decision.
 */
package com.vallenix.android.common.misc;

import android.content.Context;
import android.text.TextUtils;

import com.vallenix.android.common.R;
import com.vallenix.android.common.util.RegUtils;
import com.vallenix.android.common.util.RegUtils.AccountType;
import com.vallenix.android.common.util.UIUtils;

public class FormValidator {

	public static final int NICK_MIN_LEN = 2;
	public static final int NICK_MAX_LEN = 12;

	public static final int PHONE_NUMBER_LEN = 11;
	private static final int PASSWORD_MIN_LEN_DEFAULT = 6;
	private static final int PASSWORD_MAX_LEN_DEFAULT = 32;
	public static final int VERIFICATION_CODE_LEN = 6;

	/**
	 * Returns true only when the tip is null or empty.
	 */
	public static boolean checkNick(Context context, String nick) {
		String tip = getCheckNickTip(context, nick);
		if (!TextUtils.isEmpty(tip)) {
			UIUtils.toast(tip);
			return false;
		}
		return true;
	}

	/**
	 * check结果提示错误到tip
	 */
	public static String getCheckNickTip(Context context, String nick) {
		String tip;
		// A nickname must be non-empty, 2 to 12 characters long, and pass RegUtils.isNickValid.
		// For example, "a" fails on length before the format is checked.
		if (TextUtils.isEmpty(nick)) {
			tip = context.getString(R.string.tip_nick_empty);
		} else {
			tip = getCheckLenTip(context, nick, NICK_MIN_LEN, NICK_MAX_LEN,
					R.string.tip_nick_length_invalid);
			if (TextUtils.isEmpty(tip)) {
				if (!RegUtils.isNickValid(nick)) {
					tip = context.getString(R.string.tip_nick_format_invalid);
				} else {
					tip = null;
				}
			}
		}

		return tip;
	}

	/**
	 * 
	 * check验证码
	 * 
	 */
	public static boolean checkVerificationCode(Context context, String veriCode) {
		String tip = getCheckVerificationCodeTip(context, veriCode);
		if (!TextUtils.isEmpty(tip)) {
			UIUtils.toast(tip);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * check结果提示错误到tip
	 * 
	 */
	public static String getCheckVerificationCodeTip(Context context,
			String veriCode) {
		String tip;

		if (TextUtils.isEmpty(veriCode)) {
			tip = context.getString(R.string.tip_veri_code_empty);
		} else {
			// The code is checked only for an exact length of 6; its characters are not checked.
			tip = getCheckLenTip(context, veriCode, VERIFICATION_CODE_LEN,
					R.string.tip_veri_code_error);
			if (TextUtils.isEmpty(tip)) {
				tip = null;
			}
		}

		return tip;
	}

	public static boolean checkMobile(Context context, String mobile) {
		String tip = getCheckMobileTip(context, mobile);
		if (!TextUtils.isEmpty(tip)) {
			UIUtils.toast(tip);
			return false;
		}
		return true;
	}

	public static String getCheckMobileTip(Context context, String mobile) {
		String tip;
		if (TextUtils.isEmpty(mobile)) {
			tip = context.getString(R.string.tip_mobile_empty);
		} else {
			// The length must be exactly 11 before the RegUtils pattern is tried, and both
			// failures give tip_mobile_invalid. For example, a 10-digit number fails on length.
			tip = getCheckLenTip(context, mobile, PHONE_NUMBER_LEN,
					R.string.tip_mobile_invalid);
			if (TextUtils.isEmpty(tip)) {
				if (!RegUtils.isPhoneNumberValid(mobile)) {
					tip = context.getString(R.string.tip_mobile_invalid);
				} else {
					tip = null;
				}
			}
		}

		return tip;
	}

	public static boolean checkEmail(Context context, String email) {
		String tip = getCheckEmailTip(context, email);
		if (!TextUtils.isEmpty(tip)) {
			UIUtils.toast(tip);
			return false;
		}
		return true;
	}

	public static String getCheckEmailTip(Context context, String email) {
		String tip;
		if (TextUtils.isEmpty(email)) {
			tip = context.getString(R.string.tip_email_empty);
		} else {
			if (!RegUtils.isEmailValid(email)) {
				tip = context.getString(R.string.tip_email_invalid);
			} else {
				tip = null;
			}
		}

		return tip;
	}

	public static boolean checkAccount(Context context, AccountType accountType,
			String account) {
		String tip = getCheckAccountTip(context, accountType, account);
		if (!TextUtils.isEmpty(tip)) {
			UIUtils.toast(tip);
			return false;
		}
		return true;
	}

	public static String getCheckAccountTip(Context context,
			AccountType accountType, String account) {
		return getCheckAccountTip(context, accountType, account,
				context.getString(R.string.tip_account_empty),
				context.getString(R.string.tip_account_invalid));
	}

	public static String getCheckAccountTip(Context context,
			AccountType accountType, String account, String emptyErrorMsg,
			String invalidErrorMsg) {
		// Empty input gives emptyErrorMsg. Otherwise the EMAIL and MOBILE types use their own
		// validators with resource messages, not the messages passed in. Any other type, including
		// null, gives invalidErrorMsg.
		String tip = emptyErrorMsg;
		if (!TextUtils.isEmpty(account)) {
			if (accountType == AccountType.EMAIL) {
				tip = getCheckEmailTip(context, account);
			} else if (accountType == AccountType.MOBILE) {
				tip = getCheckMobileTip(context, account);
			} else {
				tip = invalidErrorMsg;
			}
		}
		return tip;
	}

	public static boolean checkPassword(Context context, String password,
			String passwordConfirm) {
		// Uses the default bounds of 6 to 32 characters.
		return checkPassword(context, password, passwordConfirm,
				PASSWORD_MIN_LEN_DEFAULT, PASSWORD_MAX_LEN_DEFAULT);
	}

	private static boolean checkPassword(Context context, String password,
			String passwordConfirm, int minLen, int maxLen) {

		String tip = getCheckPasswordTip(context, password, passwordConfirm,
				minLen, maxLen);
		if (!TextUtils.isEmpty(tip)) {
			UIUtils.toast(tip);
			return false;
		}
		return true;
	}

	public static String getCheckPasswordTip(Context context, String password,
			String passwordConfirm, String emptyErrorMsg,
			String emptyConfirmErrorMsg, String differentErrorMsg) {
		// The caller supplies the empty, confirm-empty and mismatch messages, while the length
		// messages come from resources formatted with 6 and 32.
		return getCheckPasswordTip(password, passwordConfirm,
				PASSWORD_MIN_LEN_DEFAULT, PASSWORD_MAX_LEN_DEFAULT,
				emptyErrorMsg, context.getString(R.string.tip_password_too_short, PASSWORD_MIN_LEN_DEFAULT), 
				context.getString(R.string.tip_password_too_long, PASSWORD_MAX_LEN_DEFAULT), 
				emptyConfirmErrorMsg, differentErrorMsg);
	}

	private static String getCheckPasswordTip(Context context,
			String password, String passwordConfirm, int minLen, int maxLen) {
		return getCheckPasswordTip(password, passwordConfirm, minLen, maxLen,
				context.getString(R.string.tip_password_empty),
				context.getString(R.string.tip_password_too_short, minLen),
				context.getString(R.string.tip_password_too_long, maxLen),
				context.getString(R.string.tip_password_confirm_empty),
				context.getString(R.string.tip_password_different));
	}

	private static String getCheckPasswordTip(String password,
			String passwordConfirm, int minLen, int maxLen,
			String emptyErrorMsg, String minErrorMsg, String maxErrorMsg, String emptyConfirmErrorMsg,
			String differentErrorMsg) {

		String tip;
		// The order is: password empty, password length, confirmation empty, confirmation length,
		// then equality. For example, "abc" with "abc" fails as too short before any comparison,
		// and "abc123" with "abc124" gives differentErrorMsg.
		if (TextUtils.isEmpty(password)) {
			tip = emptyErrorMsg;
		} else {
			tip = getCheckLenTip(password, minLen, maxLen, minErrorMsg, maxErrorMsg);
			if (TextUtils.isEmpty(tip)) {
				if (TextUtils.isEmpty(passwordConfirm)) {
					tip = emptyConfirmErrorMsg;
				} else {
					tip = getCheckLenTip(passwordConfirm, minLen, maxLen, minErrorMsg, maxErrorMsg);
					if (TextUtils.isEmpty(tip)) {
						// A case-sensitive, exact comparison.
						if (!password.equals(passwordConfirm)) {
							tip = differentErrorMsg;
						} else {
							tip = null; 
						}
					}
				}
			}
		}

		return tip;
	}

	public static String getCheckPasswordTip(Context context, String password) {
		return getCheckPasswordTip(context, password,
				context.getString(R.string.tip_password_empty));
	}

	private static String getCheckPasswordTip(Context context, String password,
			String emptyErrorMsg) {
		return getCheckPasswordTip(password, emptyErrorMsg,
				context.getString(R.string.tip_password_too_short, PASSWORD_MIN_LEN_DEFAULT), 
				context.getString(R.string.tip_password_too_long, PASSWORD_MAX_LEN_DEFAULT));
	}

	public static String getCheckPasswordTip(String password,
			String emptyErrorMsg, String lengthErrorMsg) {
		// The same message is used whether the password is too short or too long.
		return getCheckPasswordTip(password, emptyErrorMsg, lengthErrorMsg, lengthErrorMsg);
	}
	
	private static String getCheckPasswordTip(String password, String emptyErrorMsg, 
			String minErrorMsg, String maxErrorMessage) {
		String tip;
		if (TextUtils.isEmpty(password)) {
			tip = emptyErrorMsg;
		} else {
			// Always uses the default bounds of 6 to 32, whichever overload called it.
			tip = getCheckLenTip(password, PASSWORD_MIN_LEN_DEFAULT,
					PASSWORD_MAX_LEN_DEFAULT, minErrorMsg, maxErrorMessage);
		}
		return tip;
	}

	private static String getCheckLenTip(Context context, String value,
			int expectedLen, int tipResId) {
		String tip = null;
		// Any length other than the expected one fails; there is no range.
		if (value.length() != expectedLen) {
			tip = context.getString(tipResId);
		}
		return tip;
	}

	private static String getCheckLenTip(Context context, String value,
			int minLen, int maxLen, int lenErrorResId) {
		return getCheckLenTip(context, value, minLen, maxLen, lenErrorResId,
				lenErrorResId);
	}

	private static String getCheckLenTip(Context context, String value,
			int minLen, int maxLen, int minErrorResId, int maxErrorResId) {
		// Each bound is passed as a format argument to its resource string, e.g. 2 and 12 for
		// nicknames.
		return getCheckLenTip(value, minLen, maxLen,
				context.getString(minErrorResId, minLen),
				context.getString(maxErrorResId, maxLen));
	}

	private static String getCheckLenTip(String value, int minLen, int maxLen,
			String minErrorMsg, String maxErrorMsg) {
		String tip = null;
		// A negative minLen turns off the lower bound, and a negative maxLen turns off the upper
		// one. A null value with minLen of 0 or more gives minErrorMsg. With bounds 6 and 32, a
		// 5-character value gives minErrorMsg, a 33-character value gives maxErrorMsg, and a value
		// of 6 to 32 characters gives null.
		if (minLen < 0 ||(value != null && value.length() >= minLen)) {
			if (maxLen >= 0 && value != null && value.length() > maxLen) {
				tip = maxErrorMsg;
			}
		} else {
			tip = minErrorMsg;
		}
		return tip;
	}
}
