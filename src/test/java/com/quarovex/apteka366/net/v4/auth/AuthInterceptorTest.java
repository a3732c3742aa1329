/*
 * Checks AuthInterceptor on a stub OkHttp chain. The interceptor runs first and a second
 * interceptor records each request and answers 200 with an empty body, so nothing reaches the
 * network. Four calls are made, one before and three after a client with a token is saved, and
 * their recorded headers are compared.
 */
package com.quarovex.apteka366.net.v4.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.google.gson.Gson;
import com.quarovex.apteka366.api.response.RequestUtils;
import com.quarovex.apteka366.cache.LocalRepository;
import com.quarovex.apteka366.repository.model.Client;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthInterceptorTest {

    @Test
    public void addsTheSignedInClientsTokenWhereNoneIsGivenAndSignsTheParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Request> sent = new ArrayList<>();
        // Interceptor order matters: the recorder must come after AuthInterceptor to see the
        // headers it adds.
        OkHttpClient http = new OkHttpClient.Builder()
                .addInterceptor(new AuthInterceptor(app))
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(null, "")).build();
                }).build();
        Request get = new Request.Builder().url("http://localhost/v1/items?barcode=4600").build();

        // This call runs before any client is saved, so it must carry no auth_token.
        http.newCall(get).execute();
        // Clearing the LocalRepository singleton by reflection makes getInstance build a new one
        // on this application, free of state from other tests.
        Field instance = LocalRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Client client = new Gson().fromJson("{\"id\": 7, \"phone\": \"+79001234567\"}", Client.class);
        client.setAuthToken("token-1");
        // Blocks until the client is stored, so the next call sees its token.
        LocalRepository.getInstance(app).saveClient(true, client).toBlocking().value();
        http.newCall(get).execute();
        // A request that already carries auth_token keeps its own value rather than the saved one.
        http.newCall(get.newBuilder().header("auth_token", "token-2").build()).execute();
        http.newCall(new Request.Builder().url("http://localhost/v1/cart")
                .post(new FormBody.Builder().add("device_token", "d1").build()).build()).execute();

        assertNull(sent.get(0).header("auth_token"));
        assertEquals("token-1", sent.get(1).header("auth_token"));
        assertEquals("token-2", sent.get(2).header("auth_token"));
        // The GET's query parameters are signed as a JSON object, so barcode=4600 is signed as
        // {"barcode":"4600"}.
        assertEquals(RequestUtils.sign("{\"barcode\":\"4600\"}"), sent.get(1).header("sign"));
        // A POST's form fields are signed the same way, so device_token=d1 is signed as
        // {"device_token":"d1"}.
        assertEquals(RequestUtils.sign("{\"device_token\":\"d1\"}"), sent.get(3).header("sign"));
    }
}
