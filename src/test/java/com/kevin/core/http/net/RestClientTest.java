/*
 * Checks RestClient's synchronous calls against a local Backend started on the app's API host
 * before each test: a parsed success, and how a refused connection, an HTTP error and a server
 * error code each become a RestException. The last test checks ServerTimeManager's offset.
 */
package com.kevin.core.http.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.kevin.core.app.KlCore;
import com.kevin.core.http.net.exception.RestException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import vchat.common.entity.response.SmsCodeResponse;
import vchat.faceme.R;

@RunWith(RobolectricTestRunner.class)
public class RestClientTest {

    private Backend backend;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a backend at the configured host, so relative URLs reach it.
        backend = Backend.start(app.getString(R.string.api_host));
    }

    @Test
    public void requestReachesBackendAndAnswerIsParsed() {
        Map<String, Object> map = new HashMap<>();
        map.put("country_code", "62");
        map.put("telephone", "81234567");
        RestClientBuilder builder = RestClient.builder();
        builder.setUrl("/xchat/common/commonApi/SendSms");
        builder.setParams(map);
        SmsCodeResponse response = builder.syncClient(SmsCodeResponse.class).create();

        assertTrue(response.isSuccess());
        // Success alone is not enough: the backend must also have recorded a code for that number.
        assertNotNull(backend.account.sentCode("62", "81234567"));
    }

    @Test
    public void unreachableServerIsTheNetworkError() {
        try {
            // Nothing is expected to listen on port 1, so the connection fails and the error
            // carries NETWORK_ERROR with the localized network message.
            RestClient.builder().setUrl("http://localhost:1/xchat/none").syncClient(String.class).create();
            fail();
        } catch (RestException e) {
            assertEquals(RestException.NETWORK_ERROR, e.getErrorCode());
            assertEquals(KlCore.getAppContext().getString(com.kevin.core.R.string.network_error), e.getMessage());
        }
    }

    @Test
    public void httpErrorCarriesTheStatus() {
        try {
            RestClient.builder().setUrl("/xchat/no/such/api").syncClient(String.class).create();
            fail();
        } catch (RestException e) {
            // An HTTP error status becomes the error code itself.
            assertEquals(404, e.getErrorCode());
        }
    }

    @Test
    public void serverErrorCodeReachesTheCaller() {
        try {
            // Without parameters the backend answers with its own code and message, which reach
            // the caller unchanged.
            RestClient.builder().setUrl("/xchat/common/commonApi/SendSms").syncClient(SmsCodeResponse.class).create();
            fail();
        } catch (RestException e) {
            assertEquals(1001, e.getErrorCode());
            assertEquals("missing parameter country_code", e.getMessage());
        }
    }

    @Test
    public void serverTimeFollowsTheOffset() {
        // A server clock one hour (3,600,000 ms) behind; right after the update the server time
        // should be at most 5 seconds past serverNow.
        long serverNow = System.currentTimeMillis() - 3_600_000L;
        ServerTimeManager.getInstance().updateOffset(serverNow);
        long diff = ServerTimeManager.getInstance().getServerTime() - serverNow;
        assertTrue("diff " + diff, diff >= 0 && diff < 5_000);
    }
}
