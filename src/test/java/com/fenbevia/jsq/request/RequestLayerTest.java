/*
 * Checks the request layer against the test server. Signing in stores the returned token in
 * UserCfg, and a RegReq made afterwards gets back the new name. The same request with no sign-in
 * fails with status 401 and is never parsed.
 */
package com.fenbevia.jsq.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenbevia.jsq.Answer;
import com.fenbevia.jsq.TestServer;
import com.fenbevia.jsq.app.AppManager;
import com.fenbevia.jsq.concrete.base.bean.Login;
import com.fenbevia.jsq.concrete.base.request.RegReq;
import com.fenbevia.jsq.preference.UserCfg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request layer (BaseHeadRequest, Get/Post/Put through RestfulHttpFetcher and HttpFetcher) against the
 * server replacement: a login-required request carries the stored token as its Authorization header.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    @Test
    public void signedInRequestCarriesTheTokenAndParsesTheAnswer() {
        Login login = TestServer.signIn("13800000001");
        assertNotNull(login.getToken());
        // The token the server issued must be the same one stored in UserCfg.
        assertEquals(login.getToken(), new UserCfg(AppManager.getInstance()).getToken());

        Answer<Login> named = new Answer<>();
        // The same Answer serves as all three listeners.
        new RegReq("小明", named, named, named).executeTask();
        assertEquals("小明", named.await().getName());
    }

    @Test
    public void loginRequiredRequestWithoutTokenIsRefused() {
        // Only starts the server; nobody signs in during this test.
        TestServer.start();
        Answer<Login> named = new Answer<>();
        new RegReq("小明", named, named, named).executeTask();
        assertEquals(401, named.awaitFailure());
        // A refused request must not reach parsing and must still carry a non-empty message.
        assertFalse(named.parsed);
        assertTrue(named.failMessage.length() > 0);
    }
}
