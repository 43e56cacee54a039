package com.fenbevia.jsq.concrete;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.bean.SysParams;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.request.SystemParamsReq;
import com.fenbevia.jsq.util.JSQUtil;

import java.util.Map;

/**
 * A user who has filled in the basic information (as BasicInfoActivity leaves the account on the server) and is
 * signed in through the app's own requests, so the login stores the completed profile; the system parameters are
 * loaded as the main screen loads them on start, and the app's folders made as the splash screen makes them.
 */
public final class FoodUser {

    private FoodUser() { }

    @SuppressWarnings("unchecked")
    public static Login signIn(String mobile) {
        Login first = TestServer.signIn(mobile);
        Map<String, Object> user = (Map<String, Object>) TestServer.table("users").get(first.getUuid());
        user.put("basicInfoStatus", true);
        user.put("gender", "F");
        user.put("birthday", "1990-1-1");
        user.put("height", 165);
        user.put("currentWeight", "60");
        user.put("expectWeight", "55");
        user.put("caloriesAdvice", 1800);
        Login login = TestServer.signIn(mobile);
        // As the splash screen does on start: the app's folders (pictures, detection, ...).
        JSQUtil.createAppDirectories();
        // As the main screen's start does: the system parameters (scores of a record and so on).
        Answer<SysParams> params = new Answer<>();
        new SystemParamsReq(params, params, params).executeTask();
        params.await();
        return login;
    }
}
