package com.belvenor.jqgamesdk.init;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.common.JqGame;
import com.belvenor.jqgamesdk.state.SdkConfig;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InitJobTest extends SdkTestBase {

    @Test
    public void initSavesConfigAndCallsBack() throws Exception {
        server.setLinkQq("10001");
        server.setLinkTel("4000000000");
        server.setH5GameUrl("http://127.0.0.1:18080/h5");
        initSdk();
        assertTrue(game.results.contains("init onSuccess " + string("init_success")));
        assertEquals("10001", SdkConfig.currentToken);
        assertEquals("4000000000", SdkConfig.currentUid);
        assertEquals("http://127.0.0.1:18080/h5", JqGame.getH5GameUrl());
    }
}
