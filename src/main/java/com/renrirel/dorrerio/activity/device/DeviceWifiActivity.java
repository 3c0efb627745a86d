/*
 * Configures a lock over its own Wi-Fi hotspot and then registers it with the server. The screen
 * gets the device name and the home network's SSID and password, and the user connects the phone
 * to the lock's hotspot. On confirm, a background thread sends a login packet and then a
 * set-params packet with the home Wi-Fi details over one UDP socket, waiting for a reply after
 * each. If the lock accepts, the screen waits 8 seconds and posts the binding to the server,
 * retrying every 8 seconds after a network failure until the screen is finishing. The socket lives
 * from onCreate to onDestroy.
 */
package com.renrirel.dorrerio.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renrirel.dorrerio.R;
import com.renrirel.dorrerio.activity.AppBaseActivity;
import com.renrirel.dorrerio.activity.MainActivityCommand;
import com.renrirel.dorrerio.api.ApiService;
import com.renrirel.dorrerio.api.Result;
import com.renrirel.dorrerio.util.AppConfig;
import com.renrirel.dorrerio.util.SystemNetUtils;
import com.renrirel.dorrerio.util.UserParam;
import com.ta.mvc.common.TARequest;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceWifiActivity extends AppBaseActivity {

    private Context mContext;
    private static final String TAG = "DeviceWifiActivity";
    @BindView(R.id.changeBtn)
    Button btnChange;
    @BindView(R.id.nextBtn)
    Button btnConfirm;
    @BindView(R.id.wifiInput)
    TextView wifiInput;


    /**
     * The home network's SSID and password from the previous screen; sent to the lock and stored
     * in the server binding.
     */
    private String ssid;
    private String pwd;
    private String deviceName;
    private TARequest request;

    /**
     * One socket serves sendLogin, sendSetParam and receive, so replies arrive on the same local
     * port the packets left from.
     */
    private DatagramSocket socket;

    /**
     * Returns the MD5 of the string's bytes as 32 uppercase hex characters, or "" for null or
     * empty input.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            byte[] bytes = md5.digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff keeps the byte unsigned and a single digit is padded: byte -1
                // gives "ff", byte 5 gives "5" and then "05".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }

            return result.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ButterKnife.bind(this);

        // The three extras feed bindDevice and sendSetParam later.
        this.deviceName = getIntent().getStringExtra("deviceName");
        this.ssid = getIntent().getStringExtra("ssid");
        this.pwd = getIntent().getStringExtra("pwd");

        InitView();

        // Registers the command class under the same key that the request is then bound to.
        initCommand();
        try {
            // Each receive on this socket blocks for at most 5 seconds.
            socket = new DatagramSocket();
            // a lock that does not answer, or a phone not on its hotspot, ends the wait
            socket.setSoTimeout(5 * 1000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    private void initCommand() {
        getTAApplication().registerCommand("DeviceWifiActivity", MainActivityCommand.class);
        request = new TARequest();
        request.setActivityKey("DeviceWifiActivity");


    }

    private void InitView() {
        String title = mContext.getResources().getString(R.string.adddevice_title);
        setTitleView(true, title, null, null);

        // Shows the SSID the phone is currently connected to; the confirm check reads it back from
        // this view.
        wifiInput.setText(SystemNetUtils.GetWifiSSID(mContext));

        if (btnChange != null) {
            //启动切换wifi
            btnChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }
            });
        }


        if (btnConfirm != null) {
            //确认后开始配置设备
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断一下wifi名称是否合法
                    String wifiName = wifiInput.getText().toString();
                    // Only an SSID starting with the required prefix passes, since the rest of it
                    // is used as the device serial.
                    if (!wifiName.startsWith("Miters")) {
                        ShowInfoMsg("请连接以\"Miters\"开头的热点", 2000);
                    } else {
                        ShowLoadingMsg(getString(R.string.addapdevice_bind_device));
                        // The serial is the SSID with the prefix removed; replace removes every
                        // occurrence of it, not only the leading one.
                        String deviceId = wifiName.replace("Miters", "");
                        config(deviceId, ssid, pwd);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the SSID after the user returns from the Wi-Fi settings screen.
        wifiInput.setText(SystemNetUtils.GetWifiSSID(mContext));
    }

    /**
     * Runs on its own thread because each send and receive blocks, a receive for up to 5 seconds.
     */
    private void config(final String serialNumber, final String ssid, final String pwd) {
        new Thread() {
            @Override
            public void run() {
                super.run();


                sendLogin(serialNumber);
                // The login reply is not inspected; this call only waits for it, or for the
                // timeout, before the settings go out.
                receive();
                //切换wifi
                sendSetParam(serialNumber, ssid, pwd);

                // On a timeout this is "", which makes the JSONObject constructor throw and ends
                // in the catch below.
                String responseParam = receive();
                try {
                    JSONObject jsonObject = new JSONObject(responseParam);
                    String result = jsonObject.getString("RESULT");
                    // RESULT must be the string "0"; any other value shows the bind failure
                    // message.
                    if ("0".equals(result)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //延迟8秒绑定
                                Handler handle = new Handler();
                                handle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindDevice(serialNumber);
                                    }
                                }, 8 * 1000);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowErrorMsg(getString(R.string.addapdevice_bind_fail), 3000);
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    CloseLoadingMsg();
                }

            }
        }.start();
    }

    /**
     * Sends the serial, name and a details string to the server for the logged-in user; success
     * returns RESULT_OK and closes the screen, a non-zero error code shows the server's message,
     * and a non-success HTTP status only closes the loading message.
     */
    private void bindDevice(final String serialNumber) {
        // JSONObject.quote adds the surrounding quotes and escapes, so a name, SSID or password
        // containing quotes keeps the string parseable.
        String LoginDetail = "{'id':'0', 'ip': '192.168.4.1','port':'5678', 'mac':null, 'connectType':'0','deviceId':'" + serialNumber +
                "', 'name':" + JSONObject.quote(deviceName) +
                ", 'serviceIp':'203.0.113.10', 'servicePort': '6589', 'wifiSSID':" + JSONObject.quote(ssid) +
                ", 'wifiPsd':" + JSONObject.quote(pwd) +
                ", 'password':'88888888', 'beepEnable':'0', 'beepSTime':'0', 'beepETime':'0', 'closeDEnable':'0', 'closeDSTime':'0', 'closeDETime':'0', 'isLock':'0', 'isNew':'0', 'isRemPsd':'0'}";

        Log.e(TAG, "LoginDetail: deviceId=" + serialNumber);

        //绑定WiFi门锁
        ApiService.newInstance().bindFirstDevice(UserParam.ReadUser(mContext), serialNumber, deviceName, LoginDetail, "88888888").enqueue(new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
               CloseLoadingMsg();
                if (!response.isSuccessful()) {
                    return;
                }else {
                    if (response.body().error_code != 0) {
                        ShowErrorMsg(response.body().msg, 3000);

                    } else {
                        Toast.makeText(mContext, getString(R.string.addapdevice_bind_success), Toast.LENGTH_SHORT).show();

                        setResult(Activity.RESULT_OK);
                        DeviceWifiActivity.this.finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                // No retry limit exists; a new attempt follows every 8 seconds until the activity
                // is finishing.
                ShowErrorMsg("Reconneting!!", 3000);
                CloseLoadingMsg();
                 runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //延迟8秒重新绑定
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // no retry once the screen is closed
                                if (!isFinishing()) bindDevice(serialNumber);
                            }
                        }, 8 * 1000);
                    }
                });
            }
        });
    }

    private void sendSetParam(String serialNumber, String ssid, String pwd) {

        try {
            // Timestamp in whole seconds, so both digests below change once per second.
            String timeStamp = (System.currentTimeMillis() / 1000) + "";

            String srcaddr = "ABCDEF123456";
            String desaddr = serialNumber;


            // DATA and PHDATA each carry the timestamp and the MD5 of that timestamp joined to a
            // fixed value.
            String data = "time=" + timeStamp + "&protocol=" + md5(timeStamp + "88888888");
            String phdata = "time=" + timeStamp + "&protocol=" + md5(timeStamp + srcaddr);

            String infoFormat = "{\"DESADDR\":\"%s\",\"SRCADDR\":\"%s\"," +
                    "\"CTRL\":\"set_params\",\"TYPE\":2,\"DATA\":\"%s\",\"PHDATA\":\"%s\"," +
                    "\"SERVERIP\":\"203.0.113.10\",\"SERVERPORT\":\"6589\"," +
                    "\"SSID\":%s,\"WIFIPASSWD\":%s," +
                    "\"PDATA\":\"88888888\"," +
                    "\"BEEPSOUND\":\"0\",\"B_STIME\":\"0\",\"B_ETIME\":\"0\"," +
                    "\"AUTOCLOSE\":\"0\",\"A_STIME\":\"0\",\"A_ETIME\":\"0\"}";
            // SSID and password placeholders have no quotes in the format because JSONObject.quote
            // supplies them along with the escaping.
            String info = String.format(infoFormat, desaddr, srcaddr, data, phdata, JSONObject.quote(ssid), JSONObject.quote(pwd));
            Log.e("DeviceWifiActivity", "sendSetParam: DESADDR=" + desaddr + " SSID=" + ssid);
            byte[] temp = info.getBytes();
            DatagramPacket datagramPacket = new DatagramPacket(temp, temp.length,
                    InetAddress.getByName(AppConfig.LOCK_AP_HOST), AppConfig.LOCK_AP_PORT);
            socket.send(datagramPacket);
        } catch (Exception e1) {
            // A send failure is only logged; config still goes on to receive.
            e1.printStackTrace();
        }

    }

    /**
     * Sends the same address and digest fields as sendSetParam with the login command and no
     * settings; a send failure closes the loading message.
     */
    private void sendLogin(String serialNumber) {
        String timeStamp = (System.currentTimeMillis() / 1000) + "";

        String srcaddr = "ABCDEF123456";
        String desaddr = serialNumber;

        String data = "time=" + timeStamp + "&protocol=" + md5(timeStamp + "88888888");
        String phdata = "time=" + timeStamp + "&protocol=" + md5(timeStamp + srcaddr);

        String infoFormat = "{\"DESADDR\":\"%s\",\"SRCADDR\":\"%s\",\"CTRL\":\"cmd_login\",\"TYPE\":2,\"DATA\":\"%s\",\"PHDATA\":\"%s\"}";
        String info = String.format(infoFormat, desaddr, srcaddr, data, phdata);
        Log.e("DeviceWifiActivity", "sendLogin: " + info);
        try {
            byte[] temp = info.getBytes();
            DatagramPacket datagramPacket = new DatagramPacket(temp, temp.length,
                    InetAddress.getByName(AppConfig.LOCK_AP_HOST), AppConfig.LOCK_AP_PORT);
            socket.send(datagramPacket);
        } catch (Exception e1) {
            e1.printStackTrace();
            CloseLoadingMsg();
        }


    }

    /**
     * Blocks for one datagram of up to 2048 bytes; must run off the main thread. Timeouts and
     * other I/O errors close the loading message and return "".
     */
    private String receive() {
        String response = "";
        try {
            byte[] b = new byte[2048];
            DatagramPacket datagramPacket = new DatagramPacket(b, b.length);
            socket.receive(datagramPacket);
            byte[] data = datagramPacket.getData();
            // The whole buffer is decoded, and trim drops the unused trailing zero bytes because
            // they rank below a space.
            response = new String(data).trim();
            Log.e("DeviceWifiActivity", "---recive---" + response);
        } catch (SocketException e) {
            e.printStackTrace();
            CloseLoadingMsg();
        } catch (IOException e) {
            e.printStackTrace();
            CloseLoadingMsg();
        }
        return response;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket also makes a receive still blocked on the config thread end with a
        // SocketException.
        if (socket != null) socket.close();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_wifi;
    }
}
