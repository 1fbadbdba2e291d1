/*
 * Sends a GET for one user under the course set, with the user id in the path: id 12 gives prefix
 * + "/users/12". The body is decoded into a User.
 */
package com.vallenix.android.gaokao.api;

import com.vallenix.android.common.network.api.AbstractApi;
import com.vallenix.android.gaokao.constant.CourseSetUrl;
import com.vallenix.android.gaokao.data.User;
import com.vallenix.android.json.JsonMapper;

/**
 * 课程集合下的用户：是否支持当前客户端版本、是否过期
 */
public class GetCourseSetUserApi extends AbstractApi<User> {

    public GetCourseSetUserApi(int userId) {
        super("GET", CourseSetUrl.getPrefix() + "/users/" + userId, null);
    }

    @Override
    protected User decodeResponse(String body) throws Exception {
        return JsonMapper.readValue(body, User.class);
    }
}
