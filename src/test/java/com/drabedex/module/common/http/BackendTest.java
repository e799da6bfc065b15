package com.drabedex.module.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.common.util.ServerSync;
import com.drabedex.module.common.util.SongDao;
import com.drabedex.module.main.d.GoodsPurchase;
import com.drabedex.module.main.d.UserPayState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app's requests against the stand-in server, through its HTTP layer and wire codec. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /** Posts {@code json} as the app does (the "data" field) and returns the decoded answer. */
    private static GsonResult post(String path, String json) throws Exception {
        final String[] answer = new String[1];
        new HttpRequest.HttpRequestBuilder().baseUrl("https://api.example/").path(path)
                .param("data", CodecUtils.encryptParam(json)).build().post(new Requester() {
                    @Override
                    public void onSuccess(Object body) {
                        answer[0] = CodecUtils.decryptString((String) body);
                    }
                });
        StubServerRule.settle();
        return JsonParser.parse(answer[0], GsonResult.class);
    }

    private UserEntity register(String mobile, String password) throws Exception {
        post("user/qberg_get_code/", "{\"mobile\":\"" + mobile + "\"}");
        String code = server.server().accounts.code(mobile);
        return post("user/reg/", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + code + "\",\"password\":\""
                + CodecUtils.md5(password) + "\"}").getData().getUser();
    }

    @Test
    public void checkListVersionFillsTheSongsOfList3739() {
        ServerSync.checkListVersion();
        StubServerRule.settle();
        List<SongEntity> songs = SongDao.getSongsByCatId(3739);
        assertEquals(1, songs.size());
        assertEquals(117776, songs.get(0).getConid());
        assertEquals("56", songs.get(0).getPic_s());
        assertEquals(1, ConfigManager.getInstance().getInt("HOME_GOOD_LIST_VER3739", 0));
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        register("13800000001", "secret");
        GsonResult wrong = post("user/login/", "{\"mobile\":\"13800000001\",\"password\":\"" + CodecUtils.md5("guess") + "\"}");
        assertEquals("1", wrong.getRetcode());
        assertEquals(null, wrong.getData());
        GsonResult right = post("user/login/", "{\"mobile\":\"13800000001\",\"password\":\"" + CodecUtils.md5("secret") + "\"}");
        assertEquals("0", right.getRetcode());
    }

    @Test
    public void aPurchaseStaysUnpaidAndTheVipFlagStays0() throws Exception {
        UserEntity user = register("13800000002", "secret");
        user.save();
        final String[] answer = new String[1];
        GoodsPurchase.buyGoods(3, user.getUid(), user.getPassword(), 56, "order1", "1.0-test-98", new GoodsPurchase.PurchaseCallback() {
            @Override
            public void onSuccess(String data) {
                answer[0] = CodecUtils.decompressGzip(data);
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        StubServerRule.settle();
        assertTrue(answer[0], answer[0].contains("\"code\":0"));
        UserPayState.markPaid(user.getUid());   // a stale flag: the server's orders must clear it
        ServerSync.loadPurchases();
        ServerSync.refreshUserInfo();
        StubServerRule.settle();
        assertEquals("3", server.server().accounts.orders().get(0).get("status").getAsString());
        assertTrue(UserPayState.isUnpaid(user.getUid()));
        assertEquals("0", SongDao.getUser().getVip());
    }
}
