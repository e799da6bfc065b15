/*
 * Fetches the task list, performs the daily sign-in, and applies points operations for tasks.
 * Every request sends the user's uid and password as encoded JSON, and the decoded reply is parsed
 * as TaskListResult or GsonResult. After a successful sign-in, signIn starts an updatePoint call
 * whose outcome reaches no callback; it only updates the user's point and calls updateAll.
 * addPoint sends the same kind of points request and does report its result.
 */
package com.drabedex.module.me.account;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.bean.DataResult;
import com.drabedex.module.common.bean.GsonResult;
import com.drabedex.module.common.bean.UserEntity;
import com.drabedex.module.common.http.HttpRequest;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.Requester;
import com.drabedex.module.common.util.CodecUtils;
import com.drabedex.module.me.contract.TaskApi;
import com.drabedex.module.me.model.TaskListData;
import com.drabedex.module.me.model.TaskListResult;

import java.util.HashMap;
import java.util.Map;

/**
 * TaskApi 实现：任务列表拉取、每日签到与积分发放
 */
public class TaskService implements TaskApi {

    /**
     * A "0" reply with a data object gives onResult with its task list, which may itself be null;
     * anything else gives onFail.
     */
    @Override
    public void getTaskList(UserEntity userEntity, TaskListCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("app/task/new_user_task")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    android.util.Log.e("====1==", "==1==" + json);
                    TaskListResult gsonResult = JsonParser.parse(json, TaskListResult.class);
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode())) {
                        TaskListData results = gsonResult.getData();
                        if (results != null) {
                            callback.onResult(results.getTaskList());
                            return;
                        }
                    }
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onFail();
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFail();
                }
            });
        } catch (Exception e) {
            callback.onFail();
        }
    }

    /**
     * Any parsed reply reaches onResult with the server's retcode and message, so a refused
     * sign-in still arrives as onResult and not as onFail.
     */
    @Override
    public void signIn(UserEntity userEntity, TaskRewardCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("app/sign/signin")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonResult gsonResult = JsonParser.parse(json, GsonResult.class);
                    if (gsonResult != null) {
                        DataResult dataResult = gsonResult.getData();
                        if (dataResult != null) {
                            UserEntity userEntity = dataResult.getUser();
                            String retcode = gsonResult.getRetcode();
                            callback.onResult(userEntity, retcode, gsonResult.getMsg());
                            // onResult runs before the points request starts, so the user it
                            // reports still has the old point. The later update then changes that
                            // same object in place.
                            if ("0".equals(retcode)) {
                                // Sign-in grants a fixed 40 points under the daily sign-in label;
                                // neither value comes from the reply. If the reply's user is null,
                                // updatePoint's try swallows the exception and no points request
                                // is sent.
                                updatePoint(userEntity, "每日签到", "40");
                            }
                            return;
                        } else {
                            // Without data, the callback gets a null user but still receives the
                            // server's code and message.
                            callback.onResult(null, gsonResult.getRetcode(), gsonResult.getMsg());
                            return;
                        }
                    }
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onFail();
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFail();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail();
        }
    }

    /**
     * Runs without reporting back: its failures, error callbacks and exceptions are all ignored,
     * and nothing is passed to the caller.
     */
    private void updatePoint(UserEntity userEntity, String oper, String operPoint) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            map.put("oper", oper);
            map.put("oper_point", operPoint);
            map.put("oper_app", "3481");
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/update_point/")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonResult gsonResult = JsonParser.parse(json, GsonResult.class);
                    if (gsonResult != null && "0".equals(gsonResult.getRetcode()) && gsonResult.getData() != null) {
                        String point = gsonResult.getData().getPoint();
                        if (point != null && point.length() > 0) {
                            userEntity.setPoint(point);
                            // Only a non-empty point total changes the user, and updateAll is
                            // called on it right after. No other method in these services calls
                            // updateAll.
                            userEntity.updateAll();
                        }
                    }
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                }

                @Override
                public void onError(String errorMsg) {
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Unlike updatePoint, this version reports its result, and it does not check the retcode
     * before applying the returned point.
     */
    @Override
    public void addPoint(UserEntity userEntity, String oper, String operPoint, TaskCallback callback) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("uid", userEntity.getUid());
            map.put("password", userEntity.getPassword());
            map.put("oper", oper);
            map.put("oper_point", operPoint);
            map.put("oper_app", "3481");
            String postJson = new GsonBuilder().create().toJson(map);
            String queryString = CodecUtils.encryptParam(postJson);

            HttpRequest req = new HttpRequest.HttpRequestBuilder()
                    .setBaseUrl("https://a.service.example/")
                    .setPath("user/update_point/")
                    .addParam("data", queryString)
                    .build();

            req.execute(new Requester() {
                @Override
                public void onSuccess(Object response) {
                    parseResponse((String) response);
                }

                public void parseResponse(String response) {
                    String json = CodecUtils.decryptString(response);
                    GsonResult gsonResult = JsonParser.parse(json, GsonResult.class);
                    if (gsonResult != null) {
                        DataResult dataResult = gsonResult.getData();
                        if (dataResult != null) {
                            // A non-empty point in data is applied and reported along with
                            // whatever retcode the server sent, so the caller must check the
                            // retcode. For example, a reply with retcode "1" and point "120" sets
                            // the user's point to "120" and reports retcode "1".
                            String point = dataResult.getPoint();
                            if (point != null && point.length() > 0) {
                                userEntity.setPoint(point);
                                String retcode = gsonResult.getRetcode();
                                callback.onResult(userEntity, retcode, gsonResult.getMsg());
                                return;
                            }
                        }
                        // Without data or a point, onResult gets a null user but still receives
                        // the server's code and message.
                        callback.onResult(null, gsonResult.getRetcode(), gsonResult.getMsg());
                        return;
                    }
                    // Reached only when the reply cannot be parsed; transport failures and
                    // exceptions also end in onFail.
                    callback.onFail();
                }

                @Override
                public void onFailure(int code, String errorMsg) {
                    callback.onFail();
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFail();
                }
            });
        } catch (Exception e) {
            callback.onFail();
        }
    }
}
