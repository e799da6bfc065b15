/*
 * Sends the user-account requests: login, a check whether a mobile number is registered, a
 * registration-code request, registration, and password change. Each method puts its fields in a
 * string map and turns it into JSON with Gson. It passes that JSON through CodecUtils.encryptParam
 * and sends it as the single "data" parameter. Every reply is run through CodecUtils.decryptString
 * and parsed into GsonResult, where a retcode of "0" marks success. Registration does not finish
 * on its own reply: it hands the new user to addPoints, which grants points and then reports the
 * user whatever that second request returns. No state is kept between calls, and each outcome goes
 * only to the callback passed in.
 */
package com.drabedex.module.me.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest.HttpRequestBuilder;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.me.contract.UserApi;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户账户管理器，处理注册、登录、积分等相关操作。
 *
 */
public class AccountManager implements UserApi {

    /**
     * Logs in with a mobile number and password. The password is replaced by its CodecUtils.md5
     * digest before serialising, so the plain text never enters the request.
     */
    @Override
    public void login(String mobile, String password, final UserCallback listener) {
        // The try spans hashing, encryption and sending, so an exception in any of them reaches
        // the caller only as a no-argument onFailure.
        try {
            Map<String, String> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("password", CodecUtils.md5(password));
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(map);
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("user/login/")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        // Yields one of three outcomes. A non-"0" retcode gives onFailure with the
                        // server message, and retcode "0" with data gives onSuccess with
                        // data.getUser(). A null parse result or null data gives the no-argument
                        // onFailure.
                        public void parseResponse(String responseBody) {
                            GsonResult result = JsonParser.parse(CodecUtils.decryptString( responseBody),GsonResult.class);
                            if (result != null) {
                                // Putting the constant first means a null retcode does not throw;
                                // it counts as a failure and its message is still passed on.
                                if (!"0".equals(result.getRetcode())) {
                                    listener.onFailure(result.getMsg());
                                    return;
                                }
                                DataResult data = result.getData();
                                if (data != null) {
                                    UserEntity user = data.getUser();
                                    // Only data is checked for null here, so the user handed to
                                    // onSuccess can itself be null if the reply has data without a
                                    // user.
                                    listener.onSuccess(user);
                                    return;
                                }
                            }
                            listener.onFailure();
                        }
                        // Transport failures drop the code and message and report the same
                        // no-argument onFailure as a bad reply, so the caller cannot tell the two
                        // apart.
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
     * Asks whether a mobile number is already registered. The reply's retcode and message are
     * handed over raw through onResult, leaving the caller to decide what each code means.
     */
    @Override
    public void checkMobileRegistered(final String mobile, final PairCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(map);
        // Only the encryption and sending are inside the try; building the map and the JSON happen
        // before it.
        try {
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("user/reg_check_mobile/")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            GsonResult result = JsonParser.parse(CodecUtils.decryptString(responseBody), GsonResult.class);
                            // A reply that cannot be parsed is the only server-side case reported
                            // as failure; any retcode, "0" or not, goes to onResult.
                            if (result == null) {
                                listener.onFailure();
                                return;
                            }
                            listener.onResult(result.getRetcode(), result.getMsg());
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
     * Requests a registration code for a mobile number, following the same pattern as
     * checkMobileRegistered but with a different path and callback type. A non-"0" retcode still
     * reaches onResult rather than onFailure.
     */
    @Override
    public void sendRegisterCode(final String mobile, final LoginCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(map);
        try {
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("user/qberg_get_code/")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            GsonResult result = JsonParser.parse(CodecUtils.decryptString( responseBody), GsonResult.class);
                            if (result == null) {
                                listener.onFailure();
                                return;
                            }
                            listener.onResult(result.getRetcode(), result.getMsg());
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
     * Registers a new account from the mobile number, verification code, baby birth date and sex,
     * the md5 of the password and a fixed appname value. On success it chains into addPoints
     * instead of calling onSuccess itself.
     */
    @Override
    public void register(String mobile, String password, String code, String babyBirth, String babySex, final UserCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("baby_birth", babyBirth);
        map.put("baby_sex", babySex);
        map.put("password", CodecUtils.md5(password));
        map.put("appname", "3481");
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(map);
        try {
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("user/reg/")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            GsonResult result = JsonParser.parse(CodecUtils.decryptString( responseBody), GsonResult.class);
                            if (result != null) {
                                if (!"0".equals(result.getRetcode())) {
                                    listener.onFailure(result.getMsg());
                                    return;
                                }
                                DataResult data = result.getData();
                                // Both data and its user must be present, since addPoints reads
                                // the user's uid and password to build its own request.
                                if (data != null && data.getUser() != null) {
                                    UserEntity user = data.getUser();
                                    // Grants 1000 points with a fixed first-registration reason.
                                    // The listener is handed on so that addPoints delivers the
                                    // final onSuccess once the points request ends.
                                    addPoints(user, "第一次注册送积分", "1000",listener);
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

    /**
     * Resets the password for a mobile number using a verification code, sending the md5 of the
     * new password.
     */
    @Override
    public void changePassword(String mobile, String password, String code, final UserCallback listener) {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("code", code);
        map.put("password", CodecUtils.md5(password));
        Gson gson = new GsonBuilder().create();
        String jsonString = gson.toJson(map);
        try {
            String json = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("user/change_password/")
                    .param("data", json)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            GsonResult result = JsonParser.parse(CodecUtils.decryptString( responseBody), GsonResult.class);
                            // Unlike login and register, a non-"0" retcode here goes to the
                            // no-argument onFailure, so the server's message is not passed to the
                            // caller.
                            if (result != null && "0".equals(result.getRetcode())) {
                                DataResult data = result.getData();
                                if (data != null) {
                                    UserEntity user = data.getUser();
                                    listener.onSuccess(user);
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


    /**
     * Posts a point change for the user to user/update_point/. It sends the uid and the password
     * value the entity already holds, a reason text, the point amount, and the same fixed app
     * value used at registration. Every path, including parse failures, transport errors and
     * exceptions, ends in onSuccess(user), so the point grant never turns a finished registration
     * into a failure.
     */
    private void addPoints(final UserEntity user, String oper, String point, final UserCallback listener) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("uid", user.getUid());
            map.put("password", user.getPassword());
            map.put("oper", oper);
            map.put("oper_point", point);
            map.put("oper_app", "3481");
            Gson gson = new GsonBuilder().create();
            String jsonString = gson.toJson(map);
            String input = CodecUtils.encryptParam(jsonString);
            HttpRequestBuilder builder = new HttpRequestBuilder();
            builder.baseUrl("https://a.songapp.example/")
                    .path("user/update_point/")
                    .param("data", input)
            .build()
                    .send(new Requester() {
                        @Override
                        public void onSuccess(Object o) {
                            parseResponse((String) o);

                        }
                        public void parseResponse(String responseBody) {
                            GsonResult result = JsonParser.parse(CodecUtils.decryptString( responseBody), GsonResult.class);
                            if (result != null && "0".equals(result.getRetcode()) && result.getData() != null) {
                                // Only a non-empty point string replaces the user's balance. A
                                // reply point of "1000" sets it to "1000", while a missing or
                                // empty value leaves the entity as the registration reply returned
                                // it.
                                String point = result.getData().getPoint();
                                if (point != null && point.length() > 0) {
                                    user.setPoint(point);
                                    listener.onSuccess(user);
                                    return;
                                }
                            }
                            // A rejected or unreadable reply still reports success, with the user
                            // unchanged.
                            listener.onSuccess(user);
                        }
                        @Override
                        public void onFailure(int code, String message) {
                            // Transport failure and error likewise report success with the user
                            // unchanged.
                            listener.onSuccess(user);
                        }

                        @Override
                        public void onError(String message) {
                            listener.onSuccess(user);
                        }
                    });
        } catch (Exception e) {
            // An exception while building or sending the points request also ends in success, so
            // registration is still reported to the caller.
            listener.onSuccess(user);
        }
    }

}
