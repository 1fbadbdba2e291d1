/*
 * Refreshes the logged-in account state off the UI thread. In order, it fetches the user, checks
 * cache versions, fetches the course-set switch and fetches user info. Each step catches and logs
 * its own API errors, so a failed step does not stop the later ones. It then checks the saved user
 * and user info for completeness. Only on success does it record the home-sync time and, if asked,
 * go home with all activities finished. The login dialog is dismissed afterward in every case.
 */
package com.vallenix.android.gaokao.synchronize;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.common.util.L;
import com.vallenix.android.gaokao.activity.portal.LoginActivity;
import com.vallenix.android.gaokao.api.GetCacheVersionsApi;
import com.vallenix.android.gaokao.api.GetCourseSetUserApi;
import com.vallenix.android.gaokao.api.GetUserInfoApi;
import com.vallenix.android.gaokao.api.portal.GetCourseSetSwitchApi;
import com.vallenix.android.gaokao.constant.BroadcastConst;
import com.vallenix.android.gaokao.data.CacheVersionWrap;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.gaokao.data.UserInfo;
import com.vallenix.android.gaokao.datasource.DataSource;
import com.vallenix.android.gaokao.exception.NotLoginException;
import com.vallenix.android.gaokao.logic.CacheLogic;
import com.vallenix.android.gaokao.logic.UserLogic;
import com.vallenix.android.gaokao.util.ActivityUtils;
import com.vallenix.android.gaokao.util.CacheUtils;
import com.vallenix.android.gaokao.util.SettingUtils;

import java.util.Map;

public class HomeSynchronizer {
  public static void updateAndCheckAll(final FbActivity fbActivity, final boolean toHomeWithFinishAll) {
    new AsyncTask<FbActivity, Void, Void>() {
      @Override
      protected Void doInBackground(FbActivity... params) {
        // The four calls run one after another on the background thread, since each one uses
        // syncCall.
        updateUser(fbActivity);
        getAndCheckVersion(fbActivity);
        updateSwitch(fbActivity);
        updateUserInfo(fbActivity);
        // This check reads what the steps above saved through UserLogic. If a fetch failed, the
        // check sees the earlier stored values.
        if (checkUserAndUserInfo(fbActivity)) {
          DataSource.getInstance().getPrefStore().setLastTimeHomeSync(System.currentTimeMillis());
          //check complete, to home
          if(toHomeWithFinishAll) {
            ActivityUtils.toHomeWithFinishAll(fbActivity.getContextDelegate(), fbActivity);
          }
        }

        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // onPostExecute runs on the UI thread once doInBackground returns, whether or not the
        // completeness check passed.
        fbActivity.getContextDelegate().dismissDialog(LoginActivity.LoginingDialog.class);
      }
    }.execute();
  }

  private static User updateUser(FbActivity fbActivity) {
    try {
      final User user = new GetCourseSetUserApi(UserLogic.getInstance().getUserId()).syncCall(fbActivity);
      // An unsupported client version only triggers a broadcast; the user is still saved below.
      if (!user.isVersionSupported()) {
        fbActivity.getContextDelegate().sendLocalBroadcast(BroadcastConst.FORCE_UPDATE);
      }
      // The new expiry flag is compared with the stored one before saveLoginUser replaces it.
      // Saving first would make both sides equal, and UPDATE_USER would never be sent.
      if (user.isExpired() != UserLogic.getInstance().isUserExpired()) {
        fbActivity.getContextDelegate().sendLocalBroadcast(BroadcastConst.UPDATE_USER);
      }
      UserLogic.getInstance().saveLoginUser(user);
      return user;
    } catch (NotLoginException e) {
      L.e(fbActivity, e);
    } catch (RequestAbortedException e) {
      L.e(fbActivity, e);
    } catch (ApiException e) {
      L.e(fbActivity, e);
    }
    // Reached only after one of the caught exceptions was logged.
    return null;
  }

  private static void getAndCheckVersion(FbActivity fbActivity) {
    try {
      CacheVersionWrap versionWrap = new GetCacheVersionsApi().syncCall(fbActivity);
      // Course-set versions are checked before per-course versions, each parsed by CacheUtils and
      // handed to CacheLogic.
      checkCourseSetVersion(versionWrap.getCourseSetVersions());
      checkCourseVersion(versionWrap.getCourseVersions());
    } catch (ApiException e) {
      L.e(fbActivity, e);
    } catch (RequestAbortedException e) {
      L.e(fbActivity, e);
    }
  }

  private static void checkCourseSetVersion(Map<String, String> versions) {
    CacheLogic.getInstance().checkCourseSetCache(CacheUtils.parseCourseSetCacheVersion(versions));
  }

  private static void checkCourseVersion(Map<Integer, Map<String, String>> versions) {
    CacheLogic.getInstance().checkCourseCache(CacheUtils.parseCourseCacheVersions(versions));
  }

  private static void updateSwitch(FbActivity fbActivity) {
    try {
      // The result is not kept here; any effect comes from the call itself.
      new GetCourseSetSwitchApi().syncCall(fbActivity);
    } catch (ApiException e) {
      L.e(fbActivity, e);
    } catch (RequestAbortedException e) {
      L.e(fbActivity, e);
    }
  }

  /**
   * Public, unlike the other steps, so it can be called outside updateAndCheckAll. Errors are
   * logged and the stored user info is left as it was.
   */
  public static void updateUserInfo(FbActivity fbActivity) {
    try {
      UserInfo userInfo = new GetUserInfoApi().syncCall(fbActivity);
      UserLogic.getInstance().saveLoginUserInfo(userInfo);
    } catch (ApiException e) {
      L.e(fbActivity, e);
    } catch (RequestAbortedException e) {
      L.e(fbActivity, e);
    }
  }

  private static boolean checkUserAndUserInfo(FbActivity fbActivity) {
    User user = UserLogic.getInstance().getLoginUser();
    UserInfo userInfo = UserLogic.getInstance().getLoginUserInfo();
    return SettingUtils.checkUserCompleteness(fbActivity, user, userInfo);
  }

}
