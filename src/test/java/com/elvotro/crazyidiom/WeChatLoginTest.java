package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.wxapi.WXEntryActivity;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /** What WeChat sends back to <package>.wxapi.WXEntryActivity after the user agrees. */
    private static Intent weChatAnswer() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "auth-code";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", sender = "com.tencent.mm";
        int version = 0x27000D00;
        return new Intent(AppRunner.context(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, version, sender))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_SENDAUTH);
    }

    /**
     * A login asks WeChat for auth; WeChat's answer reaches WXEntryActivity, which binds the code at
     * the backend: the user is logged in with the WeChat profile and the login caller hears 0.
     */
    @Test
    public void weChatAnswerLogsTheUserIn() throws Exception {
        AppRunner.freshRouter();
        IUserInfoManager manager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();
        int[] result = {1};
        manager.login((code, e, data) -> result[0] = code);

        Intent intent = weChatAnswer();
        AppRunner runner = new AppRunner();
        assertTrue(runner.start(intent).isFinishing());
        for (int i = 0; i < 20 && result[0] != 0; i++) {
            runner.settle(Duration.ofMillis(250));
        }
        assertEquals(0, result[0]);
        assertTrue(manager.isLoggedIn());
        assertEquals("WeChat user", manager.getUserInfo().getWechatInfo().nickName);
    }

    /** When the backend cannot be reached, the login caller hears the failure (-1) instead of waiting. */
    @Test
    public void unreachableBackendFailsTheLogin() throws Exception {
        AppRunner.freshRouter();
        IUserInfoManager manager = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();
        int[] result = {1};
        manager.login((code, e, data) -> result[0] = code);

        Intent intent = weChatAnswer();
        AppRunner.awaitRequests();   // the start's own requests answered
        String server = System.getProperty(BackendListener.SETTING);
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // the stand-in's host on a port where nothing listens: the connection is refused
        System.setProperty(BackendListener.SETTING, server.replaceFirst(":\\d+$", ":" + closedPort));
        try {
            AppRunner runner = new AppRunner();
            runner.start(intent);
            for (int i = 0; i < 20 && result[0] == 1; i++) {
                runner.settle(Duration.ofMillis(250));
            }
        } finally {
            System.setProperty(BackendListener.SETTING, server);
        }
        assertEquals(-1, result[0]);
    }
}
