/*
 * Turns UPRequest objects into UPNetworkRequests, either as a JSON POST body or as GET query
 * parameters, and adds them to the Volley queue. The manager passes itself as each request's
 * callback, so results and errors come back through onResult and onError before they reach the
 * outer callback. Errors for selected command IDs can be answered from an offline response store.
 * That store is loaded once in the constructor, filled by parseResponseWithCache and
 * saveOfflineResponses, and written back through UPDataEngine after each change. Download progress
 * from DownloadTask is relayed to the download listener.
 */
package com.unionpay.network;

import com.unionpay.data.UPDataEngine$LocalDataType;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.JsonParseException;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine;
import com.unionpay.data.UPOfflineResp;
import com.unionpay.download.DownloadTask;
import com.unionpay.download.ProgressListener;
import com.unionpay.gson.GsonHolder;
import com.unionpay.gson.ParameterizedTypeImpl;
import com.unionpay.network.UPNetworkRequest.Encrypt;
import com.unionpay.network.model.UPCardInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.req.UPReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPWalletReqParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.network.model.resp.UPResponse;
import com.unionpay.utils.ErrorMessages;
import com.unionpay.utils.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * 上行平台网络访问管理类
 */
public final class NetworkManager implements ProgressListener, NetworkCallback 
{
	// 添加返回结果需要离线提供的命令
    private static final ArrayList<Integer> offlineResultIds = new ArrayList<Integer>();
    static 
    {
        // Command IDs in this list may have a failure answered from the offline store in
        // handleFailure, and only these IDs are accepted by saveOfflineResponses.
        offlineResultIds.add(1);
        offlineResultIds.add(4);
        offlineResultIds.add(5);
        offlineResultIds.add(117);
        offlineResultIds.add(130);
        offlineResultIds.add(134);
        offlineResultIds.add(133);
    }
    
    // 可离线的命令ID
    private static final ArrayList<Integer> cacheableIds = new ArrayList<Integer>();
    static {
        // Command IDs in this list have their successful parsed responses written to the offline
        // store, and both IDs also appear in offlineResultIds, so a cached response can later
        // stand in for an error.
        cacheableIds.add(1);
        cacheableIds.add(117);
    }

    // 请求队列
    private RequestQueue requestQueue;
    // 回调接口
    private NetworkCallback callback;
    
    // 下载监听接口
    private ProgressListener downloadCallback;

    // 存储的离线数据，一个旧的数据会被一个新的数据覆盖 
    private SyncedList<UPOfflineResp> offlineRespStore;
    
    // 本地数据
    private UPDataEngine dataEngine;

    public NetworkManager(RequestQueue requestQueue, NetworkCallback callback,
            ProgressListener downloadCallback, Context context)
    {
        this.requestQueue = requestQueue;
        this.callback = callback;
        this.downloadCallback = downloadCallback;
        this.dataEngine = UPDataEngine.getInstance(context);
        // The offline list is read from local data once here, later updates change this in-memory
        // list, and the whole list is then saved back.
        this.offlineRespStore = dataEngine.getLocalData(UPDataEngine$LocalDataType.OFFLINE_RESP);
    }

    /**
     * 将RequestParam实例的数据转换成字符串，用json的格式表示
     * @param <T> 泛型参数
     * @param param 请求参数
     * @return String json字符串
     */
    public static <T extends UPReqParam> String toJsonParams(UPRequest<T> param)
    {
        // A null request or null params produce an empty body, which getBody() sends as no body.
        return param == null || param.getParams() == null ? "" : GsonHolder.getGson().toJson(param.getParams());
    }

    // 网络访问失败的统一处理
    private void handleFailure(UPID upid, String errorCode, String errorMsg, boolean mockable)
    {
    	
    	// 根据代号、返回码获取返回消息
        if (TextUtils.isEmpty(errorMsg))
        {
            // An empty message is filled from ErrorMessages by code, so callers may pass "" and
            // still get text.
            errorMsg = ErrorMessages.getErrorMessage(errorCode);
        }

        if (null != callback)
        {
        	// 有离线数据时用离线数据代替错误返回
            if (offlineResultIds.contains(upid.getID()) && mockable)
            {
                // mockable is true only on the onError path, which covers network and download
                // failures, while every parse or server-reported failure passes false and is never
                // replaced by offline data. The lookup key is the decimal ID string, for example
                // ID 117 gives "117", the same form used when the response was saved.
                UPOfflineResp response = offlineRespStore
                        .getById(String.valueOf(upid.getID()));
                // A stored entry with empty text counts as missing, so the original error is
                // reported.
                if (response != null && !TextUtils.isEmpty(response.getResp()))
                {
                    callback.onResult(upid, response.getResp());
                }
                else
                {
                    callback.onError(upid, errorCode, errorMsg);
                }
            }
            else
            {
                callback.onError(upid, errorCode, errorMsg);
            }
        }
    }

    /**
     * 将一次请求参数输出为RequestParam数组
     * @param param 请求实例
     * @param encrypt 是否加密
     * @return RequestParam[] 输出数组
     */
    private static <T extends UPWalletReqParam> RequestParam[] generateParams(
            UPRequest<T> param, Encrypt encrypt)
    {
        // This returns null when there is no request or no params, and UPNetworkRequest.getUrl
        // then leaves the URL without a query string.
        RequestParam[] result = null;
        if (null != param)
        {
            UPWalletReqParam params = param.getParams();
            if (params != null)
            {
                result = params.generateParams(encrypt);
            }
        }

        return result;
    }

    // 根据服务器端的命令，拼接出请求路径
    public static <T extends UPReqParam> String buildRequestPath(UPRequest<T> param)
    {
        // For example, command "sys.getKey" with no version gives "/sys.getKey", and with version
        // "v1" it gives "/v1/sys.getKey". An empty command or a null request gives "", so the
        // server URL is used as it is.
        if (null != param)
        {
        	// 首先获得命令类型和版本信息
            String command = param.getCommand();
            String version = param.getVersion();
            if (TextUtils.isEmpty(command))
            {
                return "";
            }

            return TextUtils.isEmpty(version) ? "/" + command
                    : "/" + version + "/" + command;
        }

        return "";
    }

    /**
     * 解析Json结果
     * @param <T> 泛型参数
     * @param upid UPID实例
     * @param json 被解析的Json字符串
     * @param clazz RespParam实例类信息
     * @return T RespParam实例，参数内容可能为空
     */
    public final <T extends UPRespParam> T parseResponse(UPID upid, String json,
            Class<T> clazz)
    {
        // Parsing through this entry point always allows the response to be cached offline when
        // its ID is cacheable.
        return parseResponseWithCache(upid, json, clazz, true);
    }

    /**
     * 解析Json结果
     * @param <T> 泛型参数
     * @param upid UPID实例
     * @param json 被解析的Json字符串
     * @param clazz RespParam实例类信息
     * @return T RespParam实例，参数内容可能为空
     */
    public final <T extends UPRespParam> T parseResponseWithCache(UPID upid, String json,
            Class<T> clazz, boolean saveOffline)
    {
        try
        {
        	// 将Json字符串解析成UPResponse<T>实例
            UPResponse<T> result = GsonHolder.getGson().<UPResponse<T>>fromJson(json, 
            		new ParameterizedTypeImpl(UPResponse.class, clazz));

            // A null result from an empty json string is reported as a parse error.
            if (null == result)
            {
                handleFailure(upid, "10003", "", false);
                return null;
            }

            // A parsed response whose isSuccess is false falls through to handleFailure with the
            // server's own code and description.
            if (result.isSuccess())
            {
                T param = result.getParams(clazz);
                if (null == param)
                {
                    try
                    {
                        // On success with no params, an empty instance is created so the caller
                        // still gets an object. If creating it fails, param stays null and null is
                        // returned even though the call succeeded.
                        param = clazz.newInstance();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                
                // The raw JSON text, not the parsed object, is stored, so handleFailure can later
                // hand it to onResult exactly as the server sent it.
                if (cacheableIds.contains(upid.getID()) && saveOffline)
                {
                    synchronized (offlineRespStore)
                    {
                        String idStr = String.valueOf(upid.getID());
                        // The entry with the same ID string is removed before add2, so each ID
                        // holds the latest response.
                        offlineRespStore.removeById(idStr);
                        offlineRespStore.add2(new UPOfflineResp(upid.getID(), json));

                        try
                        {
                            // A failed save is only logged, and the new entry stays in the
                            // in-memory list for the rest of the session.
                            dataEngine.saveData(UPDataEngine$LocalDataType.OFFLINE_RESP,
                                    offlineRespStore);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                return param;
            }

            handleFailure(upid, result.getRespCode(), result.getRespDesc(), false);
        }
        catch (JsonParseException ex)
        {
            ex.printStackTrace();
            // Malformed JSON is reported with code 10003 and an empty message, so the text comes
            // from ErrorMessages.
            handleFailure(upid, "10003", "", false);
        }

        return null;
    }

    /**
     * 进度回调
     */
    public void onProgress(UPID upid, int percent)
    {
        // Progress is dropped when no download listener was given.
        if (downloadCallback != null)
        {
            downloadCallback.onProgress(upid, percent);
        }
    }

    /**
     * 包装器，发送网络请求
     * @param <T> 泛型参数
     * @param upid 接口定义
     * @param serverUrl 远程服务器URL
     * @param encrypt 是否加密
     * @param param 请求参数包装类
     */
    public final <T extends UPReqParam> void sendRequest(UPID upid, String serverUrl, Encrypt encrypt,
            UPRequest<T> param)
    {
        // The JSON body is sent by POST to serverUrl plus the command path.
        sendRawRequest(upid, serverUrl + buildRequestPath(param),
                encrypt, toJsonParams(param));
    }
    
    public final <T extends UPWalletReqParam> void sendRequestWithCookie(UPID upid, String serverUrl, Encrypt encrypt, 
    		UPRequest<T> param, String cookie) 
    {
        // This is the same GET form request as sendFormRequest, and the non-empty cookie is added
        // as a Cookie header.
        UPNetworkRequest request = UPNetworkRequest.newFormRequestWithCookie(upid, serverUrl + buildRequestPath(param),
                encrypt, generateParams(param, encrypt), cookie, this);

        requestQueue.add(request);
    }

    public final void sendRawRequest(UPID upid, String serverUrl, Encrypt encrypt,
            String json)
    {
        // Because the manager is the request's callback, a network error reaches handleFailure
        // with mockable true.
        requestQueue.add(UPNetworkRequest.newJsonRequest(upid, serverUrl,
                encrypt, json, this));
    }
    
    /**
     * 将文件下载到指定路径
     * @param upid 接口定义
     * @param fromUrl 下载路径
     * @param toPath 文件内容保存路径
     */
    public final void downloadFiles(UPID upid, boolean mockable, String fromUrl, String toPath)
    {
        // The manager is passed for both listener arguments, so the task's progress, result and
        // error come back through onProgress, onResult and onError.
        DownloadTask task = new DownloadTask(upid, mockable, this, this);
        try
        {
            TaskExecutor.executeTask(task, new Object[] {fromUrl, toPath});
        }
        catch (IOException e)
        {
            // A failure to start the task is reported as code 10001 through onError, so offline
            // data may still answer it.
            onError(upid, "10001", "");
        }
    }

    /**
     * 保存离线响应包
     * @param offlineResps 命令ID与响应内容的映射
     */
    public final synchronized void saveOfflineResponses(Map<Integer, String> offlineResps)
    {
        // A null map saves nothing, and entries whose ID is not in offlineResultIds are skipped.
        // The store is written once after the loop even if no entry matched.
        if (offlineResps != null)
        {
            for (Map.Entry<Integer, String> entry : offlineResps.entrySet())
            {
                int key = entry.getKey();
                if (offlineResultIds.contains(key))
                {
                    String idStr = String.valueOf(key);
                    offlineRespStore.removeById(idStr);
                    offlineRespStore.add2(new UPOfflineResp(key, entry.getValue()));
                }
            }

            try
            {
                dataEngine.saveData(UPDataEngine$LocalDataType.OFFLINE_RESP,
                        offlineRespStore);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存卡信息数据
     * @param cards 卡数据
     */
    public final void saveCardInfos(UPCardInfo[] cards)
    {
        dataEngine.saveCardInfos(cards);
    }

    /**
     * 获取卡信息
     * @return CardInfo[] 返回本地保存的卡信息数组
     */
    public final UPCardInfo[] getCardInfos()
    {
        return dataEngine.getCardInfos();
    }

    /**
     * 将网络请求发送到指定的URL，且将请求参数用key=value的格式进行拼接
     * @param upid UPID实例
     * @param serverUrl 请求地址
     * @param encrypt 是否加密
     * @param param 请求参数
     */
    public final <T extends UPWalletReqParam> void sendFormRequest(UPID upid, String serverUrl,
            Encrypt encrypt, UPRequest<T> param)
    {
    	// 以GET请求的方式
        requestQueue.add(UPNetworkRequest.newFormRequest(upid,
                serverUrl + buildRequestPath(param), encrypt, generateParams(param, encrypt), this));
    }

    @Override
    public void onError(UPID upid, String errorCode, String errorMsg)
    {
        // Transport-level errors are the only failures allowed to fall back to offline responses.
        handleFailure(upid, errorCode, errorMsg, true);
    }

    @Override
    public void onResult(UPID upid, String response)
    {
        // The response is forwarded unparsed, and parsing it with parseResponse is a separate
        // step.
        if (null != callback)
        {
            callback.onResult(upid, response);
        }
    }
}
