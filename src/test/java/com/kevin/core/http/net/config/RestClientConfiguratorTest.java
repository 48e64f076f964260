package com.kevin.core.http.net.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Plain JVM test: its RestClientConfigurator is not the one the app under Robolectric configures. */
public class RestClientConfiguratorTest {

    @Test
    public void configurationNotReadyIsRefused() {
        try {
            RestClientConfigurator.getInstance().get(ClientConfigKeys.API_HOST);
            fail();
        } catch (RuntimeException e) {
            assertEquals("Configuration is not read,call configure", e.getMessage());
        }
    }
}
