/*
 * Checks commitRoleInfo. After login, the role's server id, level, name and uid must reach the
 * server as one JSON record stored under that uid. Before login, the call must show the
 * please_login_first toast.
 */
package com.belvenor.jqgamesdk.common;

import com.belvenor.jqgamesdk.SdkTestBase;
import com.belvenor.jqgamesdk.bean.cp.RoleInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class RoleInfoJobTest extends SdkTestBase {

    /**
     * Builds a role with fixed server id, level and name. Only the uid varies between tests.
     */
    private static RoleInfo role(String uid) {
        RoleInfo role = new RoleInfo();
        role.setGameServerId("s7");
        role.setRoleLev("12");
        role.setRoleName("hero");
        role.setUid(uid);
        return role;
    }

    @Test
    public void roleInfoReachesTheServerAfterLogin() throws Exception {
        initSdk();
        final String uid = loginNewAccount("player01", "secret1");
        game.commitRoleInfo(role(uid));
        // The commit reaches the server asynchronously, so the test polls until exactly one record
        // is held for the uid.
        waitFor(() -> server.roles(uid).size() == 1);
        JsonObject sent = server.roles(uid).get(0);
        assertEquals("s7", sent.get("gameServerId").getAsString());
        assertEquals("12", sent.get("roleLev").getAsString());
        assertEquals("hero", sent.get("roleName").getAsString());
        assertEquals(uid, sent.get("uid").getAsString());
    }

    @Test
    public void roleInfoBeforeLoginAsksToLogin() throws Exception {
        initSdk();
        // Init alone is not enough, because without a login the call ends in the
        // please_login_first toast.
        game.commitRoleInfo(role("10001"));
        assertEquals(string("please_login_first"), ShadowToast.getTextOfLatestToast());
    }
}
