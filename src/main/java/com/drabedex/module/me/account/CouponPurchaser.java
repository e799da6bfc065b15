/*
 * Fetches the coupon goods on offer and buys goods with points. Listing runs as a chain of three
 * enqueued requests. requestGoodsList reads a version number, loadShopItems fetches the category
 * list with that version as query parameter t and picks one shop entry, and loadCouponGoods
 * fetches the goods. The callback therefore receives the shop entry, goods and server time only if
 * all three steps succeed. Buying is a chain of two sent requests: app/coupon/buy confirms the
 * order, then updatePoint posts a negative point change named after the goods and reports the
 * purchase record and new balance. Coupon replies are parsed as plain JSON, while the version,
 * list and point replies are decoded first.
 */
package com.drabedex.module.me.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.AgeEntity;
import com.drabedex.module.common.bean.AgeEntityParser;
import com.drabedex.module.common.bean.ClientVersion;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.SongEntity;
import com.drabedex.module.common.http.HttpRequest.HttpRequestBuilder;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.common.util.ConfigManager;
import com.drabedex.module.me.contract.GoodsApi;
import com.drabedex.module.me.model.GoodsBuyData;
import com.drabedex.module.me.model.GoodsBuyDataResult;
import com.drabedex.module.me.model.GoodsItem;
import com.drabedex.module.me.model.OrderDetail;
import com.drabedex.module.me.model.OrderDetailResult;
import com.drabedex.module.me.model.PurchaseRecord;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券购买器，处理用户通过优惠券兑换积分商品的逻辑。
 *
 */
public class CouponPurchaser implements GoodsApi {

    /**
     * Starts the listing chain by asking for the current list version. The reply is decoded with
     * CodecUtils.decryptGzipped before being parsed into ClientVersion.
     */
    @Override
    public void requestGoodsList(final GoodsListCallback listener) {
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.baseUrl("https://a.songapp.example/api/")
                .path("ver/2378")
        .build()
                .enqueue(new Requester() {
                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);

                    }
                    public void parseResponse(String responseBody) {
                        ConfigManager manager = ConfigManager.getInstance();
                        // Stays 0 when decoding, parsing or reading the version throws, so the
                        // list is then requested with t=0 instead of the chain failing.
                        int serverVer = 0;
                        // The stored shop list version from ConfigManager, or 0 when none is
                        // saved; it is read here and not written back.
                        int shopListVer = manager.getInt("core_shop_list_ver", 0);
                        try {
                            ClientVersion ver = JsonParser.parse(CodecUtils.decryptGzipped(responseBody), ClientVersion.class);
                            serverVer = CodecUtils.parseIntSafe(ver.getList_ver());
                        } catch (Exception ignored) {
                        }
                        // Whichever branch is taken, loadShopItems runs with the same serverVer,
                        // so the list is fetched on every call regardless of the stored version.
                        if (serverVer != 0 && serverVer > shopListVer || shopListVer == 0 && serverVer == 0) {
                            loadShopItems(listener, serverVer);
                        } else {
                            loadShopItems(listener, serverVer);
                        }
                    }
                    @Override
                    public void onFailure(int code, String message) {
                        listener.onFailure();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onFailure();
                    }
                });

    }


    /**
     * Fetches the category list for the given version, appending it to the path as t. The method
     * is public, so it can also be called directly with a known version, skipping the version
     * request.
     */
    public  void loadShopItems(final GoodsListCallback listener, final int serverVer){
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.baseUrl("https://a.songapp.example/api/")
                .path("lists/2378?t=" + serverVer)
        .build()
                .enqueue(new Requester() {
                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);

                    }

                    public void parseResponse(String responseBody) {
                        try{
                            // The decoded body is wrapped as the value of a "data" key so that
                            // AgeEntityParser can read it through getData. A parser that comes
                            // back null makes getData throw, which lands in the catch below.
                            AgeEntityParser parser = JsonParser.parse("{\"data\":" + CodecUtils.decryptGzipped(responseBody) + "}", AgeEntityParser.class);
                        SongEntity shop = null;
                        List<AgeEntity> ages = parser.getData();
                        if (ages != null && ages.size() > 0) {
                            // the first item of the last non-empty category wins
                            for (AgeEntity cat : ages) {
                                List<SongEntity> shopList = cat.getCat_contents();
                                if (shopList != null && shopList.size() > 0) {
                                    shop = shopList.get(0);
                                }
                            }
                       }
                        // If no category has any entries, or there are no categories at all, the
                        // chain ends with failure before the goods request is sent.
                        if (shop == null) {
                            listener.onFailure();
                            return;
                        }
                        // The picked shop entry travels into the last step so the callback
                        // receives it together with the goods.
                        loadCouponGoods(serverVer, listener, shop);
                   }catch(Exception e){
                            listener.onFailure();
                    }

                    }
                    @Override
                    public void onFailure(int code, String message) {
                        listener.onFailure();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onFailure();
                    }
                });

    }

    /**
     * Fetches the coupon goods with no parameters; its reply is parsed as plain JSON without any
     * decoding.
     */
    private void loadCouponGoods(final int serverVer, final GoodsListCallback listener, final SongEntity shop) {
        HttpRequestBuilder builder = new HttpRequestBuilder();
        builder.baseUrl("https://a.songapp.example/")
                .path("app/coupon/goods_list")
                .build()
                .enqueue(new Requester() {
                    @Override
                    public void onSuccess(Object o) {
                        parseResponse((String) o);


                    }

                    public void parseResponse(String responseBody) {
                        try {
                            GoodsBuyDataResult data =JsonParser.parse(responseBody,GoodsBuyDataResult.class);

                            // Only retcode "0" with data counts as success. A null retcode,
                            // missing data or a parse exception all fall through to the single
                            // onFailure below.
                            if (data != null && "0".equals(data.getRetcode())) {
                                GoodsBuyData buyData = data.getData();
                                if (buyData != null) {
                                    listener.onSuccess(shop, buyData.getGoods(), buyData.getServerTime());
                                    return;
                                }
                            }
                        } catch (Exception ignored) {
                        }
                        listener.onFailure();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        listener.onFailure();
                    }

                    @Override
                    public void onError(String message) {
                        listener.onFailure();
                    }
                });

    }

    /**
     * Lists the user's coupon purchases. The uid and the md5 argument are sent encrypted, with md5
     * going in unchanged as the password field.
     */
    @Override
    public void requestBuyList(String uid, String md5, final BuyListCallback listener) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", md5);
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(map);
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("app/coupon/buy_list")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            try {
                                // The reply is parsed as plain JSON into the same result type as
                                // the goods list, and its buy list and server time are read.
                                GoodsBuyDataResult data = JsonParser.parse(responseBody,GoodsBuyDataResult.class);
                                if (data != null && "0".equals(data.getRetcode())) {
                                    GoodsBuyData buyData = data.getData();
                                    if (buyData != null) {
                                        listener.onSuccess(buyData.getBuyList(), buyData.getServerTime());
                                        return;
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                            listener.onFailure();
                        }
                        @Override
                        public void onFailure(int code, String message) {
                            listener.onFailure();
                        }

                        @Override
                        public void onError(String message) {
                            listener.onFailure();
                        }
                    });
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    /**
     * Buys one coupon goods item. On a confirmed order it deducts the item's points through
     * updatePoint, which reports the outcome to the listener.
     */
    @Override
    public void requestBuy(final String uid, final String md5, String goodsId, final BuyCallback listener) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", md5);
            map.put("goods_id", goodsId);
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(map);
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("app/coupon/buy")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            OrderDetailResult data = JsonParser.parse(responseBody,OrderDetailResult.class);
                            if (data != null && "0".equals(data.getRetcode())) {
                                OrderDetail record = data.getData();
                                if (record != null) {
                                    final GoodsItem goods = record.getGoods();
                                    final PurchaseRecord help = record.getCode();
                                    // Both the goods, which supply the name and price for the
                                    // point change, and the purchase record, which is reported at
                                    // the end, must be present.
                                    if (goods != null && help != null) {
                                        String oper = goods.getName();
                                        // The goods' point value is prefixed with a minus sign so
                                        // the update deducts it: a price of "200" becomes "-200".
                                        String operPoint = "-" + goods.getPoint();
                                        // The deduction is sent only after the order reply is
                                        // accepted, and it reuses the same uid and md5.
                                        updatePoint(help, uid, md5, oper, operPoint, listener);
                                        return;
                                    }
                                }
                            }
                            listener.onFailure();

                        }
                        @Override
                        public void onFailure(int code, String message) {
                            listener.onFailure();
                        }

                        @Override
                        public void onError(String message) {
                            listener.onFailure();
                        }
                    });
        } catch (Exception e) {
            listener.onFailure();
        }
    }


    /**
     * Posts the point change with the goods name as the reason and the same fixed app value as
     * AccountManager.addPoints. Unlike there, a rejected reply or transport error here is reported
     * as failure.
     */
    private void updatePoint(final PurchaseRecord record, String uid, String md5, String oper, String point, final BuyCallback listener) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", uid);
            map.put("password", md5);
            map.put("oper", oper);
            map.put("oper_point", point);
            map.put("oper_app", "3481");
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(map);
            String input = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl( "https://a.songapp.example/")
            .path("user/update_point/")
                    .param("data", input)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            GsonResult result =  JsonParser.parse(CodecUtils.decryptString(responseBody), GsonResult.class);

                            if (result != null && "0".equals(result.getRetcode())) {
                                String point = result.getData().getPoint();
                                // A non-empty point string is the new balance; it is reported
                                // together with the purchase record and the data's T value. An
                                // empty or missing balance counts as failure.
                                if (point != null && point.length() > 0) {
                                    listener.onResult(record, point, result.getData().getT());
                                    return;
                                }
                            }
                            listener.onFailure();
                        }
                        @Override
                        public void onFailure(int code, String message) {
                            listener.onFailure();
                        }

                        @Override
                        public void onError(String message) {
                            listener.onFailure();
                        }
                    });
        } catch (Exception e) {
            listener.onFailure();
        }
    }
}
