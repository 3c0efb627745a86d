/*
 * Exposes the server's device, sharing and camera endpoints as Retrofit calls through one
 * process-wide instance. The first newInstance(Context) builds the Retrofit proxy through
 * RetrofitUtils. Every public method then passes its arguments to the matching interface method
 * and returns the Call without running it, so the caller must execute or enqueue it. A Retrofit
 * Call can run only once. Gson parses replies into Result, with typed data where the interface
 * names a bean and untyped data where it uses raw Result.
 */
package com.renrirel.dorrerio.api;

import android.content.Context;

import com.renrirel.dorrerio.bean.DeviceDetail1;
import com.renrirel.dorrerio.entity.DeviceDetailListData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ApiService {

    private static final String TAG = "ApiService";

    /**
     * Singleton holder; it is set on the first newInstance(Context) and never replaced.
     */
    private static ApiService mApiService;
    /**
     * Context from the first newInstance(Context) call; it is kept for the life of the process.
     */
    private Context mContext;

    /**
     * Built once in the constructor from RetrofitUtils, against AppConfig.First_DORRERIO_API_URL.
     */
    public RequestInterface mRequestInterface;//请求接口方法

    public interface RequestInterface {

        /**
         * Five form fields in the body, including the device password.
         */
        @POST("/api/bindDevice")
        @FormUrlEncoded
        Call<Result> bindFirstDevice(@Field("phone") String phone, @Field("deviceId") String deviceId, @Field("name") String name, @Field("detail") String detail, @Field("password") String password);

        /**
         * This and changeFirstDetail hit the same endpoint; this one also sends name, while
         * changeFirstDetail sends only phone, deviceId and detail.
         */
        @POST("/api/modifyBindDevice")
        @FormUrlEncoded
        Call<Result> changeFirstName(@Field("phone") String phone, @Field("deviceId") String deviceId, @Field("name") String name, @Field("detail") String detail);

        @POST("/api/modifyBindDevice")
        @FormUrlEncoded
        Call<Result> changeFirstDetail(@Field("phone") String phone, @Field("deviceId") String deviceId, @Field("detail") String detail);

        @POST("/api/unbindDevice")
        Call<Result> unbindFirstDevice(@Query("phone") String phone, @Query("deviceId") String deviceId);

        /**
         * Gson fills data with a list of DeviceDetail1, one per entry in the reply.
         */
        @POST("/api/listDevice")
        Call<Result<List<DeviceDetail1>>> GetFirstDevices(@Query("phone") String phone);

        @POST("/api/deviceDetail")
        Call<Result<DeviceDetail1>> getFirstDeviceDetail(@Query("deviceId") String deviceId);

        @POST("/api/shareDevice")
        Call<Result> shareFirstDevice(@Query("phone") String phone, @Query("sharePhone") String sharePhone, @Query("deviceId") String deviceId);

        @POST("/api/unShareDevice")
        Call<Result> unShareFirstDevice(@Query("phone") String phone, @Query("sharePhone") String sharePhone, @Query("deviceId") String deviceId);

        @POST("/api/listSharePhone")
        Call<Result<List<DeviceDetail1>>> listFirstSharePhone(@Query("phone") String phone, @Query("deviceId") String deviceId);

        @POST("/api/getTokenByPhone")
        Call<Result<DeviceDetail1>> getTokenByPhone(@Query("phone") String phone);

        @POST("/api/unbindCamera")
        Call<Result> unbindCamera(@Query("phone") String phone, @Query("camera") String camera);

        @POST("/api/bindCamera")
        Call<Result> bindCamera(@Query("phone") String phone, @Query("camera") String camera, @Query("name") String name, @Query("vcode") String vcode);

        @POST("/api/listCamera")
        Call<Result<List<DeviceDetail1>>> listCamera(@Query("phone") String phone, @Query("deviceId") String deviceId);

        @POST("/api/cameraAddToDevice")
        Call<Result> cameraAddToDevice(@Query("deviceId") String deviceId, @Query("camera") String camera);

        @POST("/api/cameraRemovetoDevice")
        Call<Result> cameraRemovetoDevice(@Query("deviceId") String deviceId, @Query("camera") String camera);

        @POST("/api/listCameraByDevice")
        Call<Result<DeviceDetail1>> listCameraByDevice(@Query("deviceId") String deviceId);

        @POST("/api/modifyCamera")
        Call<Result> modifyCamera(@Query("phone") String phone, @Query("camera") String camera, @Query("name") String name);

        /**
         * The reply's data is mapped onto a nested bean type, not onto DeviceDetail1.
         */
        @POST("/api/listDeviceAbility")
        Call<Result<DeviceDetailListData.ResponseData.DeviceListBean>> listDeviceAbility(@Query("camera") String camera);


    }

    /**
     * Private so that the instance is only made through newInstance(Context).
     */
    private ApiService(Context context) {
        mContext = context;
        mRequestInterface = RetrofitUtils.createApi(mContext, RequestInterface.class);
        //创造出Retrofit构造器
    }

    /**
     * 单例模式
     *
     * @return ApiService instance
     */
    public static ApiService newInstance(Context context) {
        // Builds the instance only on the first call. Later calls return it unchanged and ignore
        // the context they pass.
        if (mApiService == null) {
            mApiService = new ApiService(context);
        }
        return mApiService;
    }

    /**
     * Returns null until newInstance(Context) has run at least once.
     */
    public static ApiService newInstance() {
        return mApiService;
    }

    /**
     * Like every wrapper below, this returns a new Call each time and sends nothing by itself.
     */
    public Call<Result> bindFirstDevice(String phone, String deviceId, String name, String detail, String password) {
        return mRequestInterface.bindFirstDevice(phone, deviceId, name, detail, password);
    }

    public Call<Result> changeFirstName(String phone, String deviceId, String name, String detail) {
        return mRequestInterface.changeFirstName(phone, deviceId, name, detail);
    }

    public Call<Result> changeFirstDetail(String phone, String deviceId, String detail) {
        return mRequestInterface.changeFirstDetail(phone, deviceId, detail);
    }

    public Call<Result> unbindFirstDevice(String phone, String deviceId) {
        return mRequestInterface.unbindFirstDevice(phone, deviceId);
    }

    public Call<Result<List<DeviceDetail1>>> GetFirstDevices(String phone) {
        return mRequestInterface.GetFirstDevices(phone);
    }

    public Call<Result<DeviceDetail1>> getFirstDeviceDetail(String deviceId) {
        return mRequestInterface.getFirstDeviceDetail(deviceId);
    }

    public Call<Result> shareFirstDevice(String phone, String sharePhone, String deviceId) {
        return mRequestInterface.shareFirstDevice(phone, sharePhone, deviceId);
    }

    public Call<Result> unShareFirstDevice(String phone, String sharePhone, String deviceId) {
        return mRequestInterface.unShareFirstDevice(phone, sharePhone, deviceId);
    }

    public Call<Result<List<DeviceDetail1>>> listFirstSharePhone(String phone, String deviceId) {
        return mRequestInterface.listFirstSharePhone(phone, deviceId);
    }

    public Call<Result<DeviceDetail1>> getTokenByPhone(String phone) {
        return mRequestInterface.getTokenByPhone(phone);
    }

    public Call<Result> unbindCamera(String phone, String camera) {
        return mRequestInterface.unbindCamera(phone, camera);
    }

    public Call<Result> bindCamera(String phone, String camera, String name, String vcode) {
        return mRequestInterface.bindCamera(phone, camera, name, vcode);
    }

    public Call<Result<List<DeviceDetail1>>> listCamera(String phone, String deviceId) {
        return mRequestInterface.listCamera(phone, deviceId);
    }

    public Call<Result> cameraAddToDevice(String deviceId, String camera) {
        return mRequestInterface.cameraAddToDevice(deviceId, camera);
    }

    public Call<Result> cameraRemovetoDevice(String deviceId, String camera) {
        return mRequestInterface.cameraRemovetoDevice(deviceId, camera);
    }

    public Call<Result<DeviceDetail1>> listCameraByDevice(String deviceId) {
        return mRequestInterface.listCameraByDevice(deviceId);
    }

    public Call<Result> modifyCamera(String phone, String camera, String name) {
        return mRequestInterface.modifyCamera(phone, camera, name);
    }

    public Call<Result<DeviceDetailListData.ResponseData.DeviceListBean>> listDeviceAbility(String camera) {
        return mRequestInterface.listDeviceAbility(camera);
    }
}
