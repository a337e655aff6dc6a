/*
 * Lets the user pick one short video, uploads it as soon as it is chosen, and then saves a video
 * post with a title, a location and an optional red-packet amount, paying by Alipay or WeChat when
 * the amount is positive. initdata loads the per-packet price, and the amount watcher divides by
 * it to show the packet count. Choosing a video shows a frame as the cover and calls upPic, whose
 * reply fills video_path. The submit button sends video_path to the save endpoint, either directly
 * or through the payment dialog. httpReturnSucceed routes each reply by URL: a short save reply
 * closes the screen, and a longer one carries an order that is paid through payment_way's channel,
 * whose success callbacks close the screen.
 */
package com.raldalin.jilibusiness.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldalin.jilibusiness.APP;
import com.raldalin.jilibusiness.Constant;
import com.raldalin.jilibusiness.R;
import com.raldalin.jilibusiness.alipay.AliPayV2;
import com.raldalin.jilibusiness.base.AESUtils;
import com.raldalin.jilibusiness.base.BaseObserver;
import com.raldalin.jilibusiness.base.MapBaseActivity;
import com.raldalin.jilibusiness.base.RxBus2;
import com.raldalin.jilibusiness.bean.LocationGpsBean;
import com.raldalin.jilibusiness.map.ChoseLoction;
import com.raldalin.jilibusiness.pop.ShowpayWay;
import com.raldalin.jilibusiness.utils.ActivityUtils;
import com.raldalin.jilibusiness.utils.AtyUtils;
import com.raldalin.jilibusiness.utils.Interface.HintDialogListener;
import com.raldalin.jilibusiness.utils.LogUtils;
import com.raldalin.jilibusiness.utils.SPUtils;
import com.raldalin.jilibusiness.utils.ToastUtils;
import com.raldalin.jilibusiness.view.CustomMenu;
import com.raldalin.jilibusiness.wxapi.WXPay;
import com.raldalin.jilibusiness.wxapi.WXPayData;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements both payment result listeners so that initView can register this activity with
 * AliPayV2 and WXPay.
 */
public class UpVidos extends MapBaseActivity implements AliPayV2.OnAliAuthV2ResultListener, WXPay.OnWxPayResultListener {
    /**
     * Every uploaded part is sent with this wildcard type, whatever the file actually is.
     */
    private static final MediaType MEDIA_TYPE_ANY = MediaType.parse("*/*");
    private ImageView iv_add_vidio;
    private CustomMenu custom_adress;
    private Button bt_comite;
    private EditText ev_title;
    private TextView redpacket_amount;
    private TextView tv_number;
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Per-packet price from the redpacket_price reply; it stays 0.0 until that reply arrives.
     */
    private double Price;
    /**
     * Server path of the uploaded video, set only when the upload reply has Tag 1; both save
     * requests send it as it stands, so it is null until then.
     */
    private String video_path;
    private ShowpayWay showpayWay;
    /**
     * Starts as "1" (the Alipay branch) and is overwritten by the dialog's choice;
     * httpReturnSucceed switches on it, and the zero-amount save also sends it.
     */
    private String payment_way = "1";
    private AliPayV2 mAliPayV2;
    private WXPay wXPayUtils;
    private String orderInfo;
    private String order_number;

    @Override
    protected void initView() {
        setTitleText("发布视频");
        iv_add_vidio = findViewById(R.id.iv_add_vidio);
        custom_adress = findViewById(R.id.custom_adress);
        bt_comite = findViewById(R.id.bt_comite);
        ev_title = findViewById(R.id.ev_title);
        redpacket_amount = findViewById(R.id.redpacket_amount);
        tv_number = findViewById(R.id.tv_number);
        // Payment helpers are created once here and report back through this activity's listener
        // methods further down.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliAuthV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        //设置支付才结果监听
        wXPayUtils.setOnWxPayResultListener(this);
        // The address row starts with APP.adress; innitbus replaces it whenever a LocationGpsBean
        // arrives.
        custom_adress.setS_secondaryTxt(APP.adress);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_upvidos;
    }

    @Override
    protected void initdata() {
        innitbus();
        locationService.start();
        //redpacket_price
        // Fetched at start because Price is the divisor for the packet count shown in tv_number.
        requestData("https://api.shop.example/api/video/redpacket_price", null);
    }


    public void upPic() {
        ShowLoading();
        // A new client is built per upload, with 100 s read and write timeouts and a 20 s connect
        // timeout, so a large video body has time to send.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(1000 * 100, TimeUnit.MILLISECONDS)
                .connectTimeout(1000 * 20, TimeUnit.MILLISECONDS)
                .writeTimeout(1000 * 100, TimeUnit.MILLISECONDS)
                .build();
        String fileModule = "3";
        String url = "https://api.shop.example/api/file/upload_file/?fileModule=3";
        // fileModule goes in the query and in map, and map is what gets signed, so the header, the
        // query and the signature all carry the same value.
        Map<String, String> map = new HashMap<>();
        map.put("fileModule", fileModule);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        //设置类型
        builder.setType(MultipartBody.FORM);
        // Each selected file becomes one "fileList" part named by its local path; ChosePic allows
        // only one item.
        if (selectList != null) {
            for (LocalMedia local : selectList) {
                builder.addFormDataPart("fileList", local.getPath(), RequestBody.create(MEDIA_TYPE_ANY, new File(local.getPath())));
            }
            MultipartBody body = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(Constant.url(url));
            requestBuilder.post(body);
            String token = SPUtils.getInstance().getString("key_token");
            // The signature is an HMAC-SHA256 over Constant.sortResult(map, timeStamp) keyed with
            // AESUtils.key, so the same timeStamp is computed once and reused in the
            // JiRuiTimeStamp header.
            String timeStamp = String.valueOf(Constant.getCurrentTime());
            String sort = Constant.sortResult(map, timeStamp);
            //通过加入头部文件的方式提交参数
            requestBuilder.addHeader("fileModule", fileModule);
            requestBuilder.addHeader("JiRuiAppId", "YOUR_APP_ID");
            requestBuilder.addHeader("AccessToken", token);
            requestBuilder.addHeader("JiRuiSign", AESUtils.sha256_HMAC(sort, AESUtils.key));
            requestBuilder.addHeader("JiRuiTimeStamp", timeStamp);
            Request request = requestBuilder.build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // onFailure runs off the UI thread, so the loading dialog is closed through
                    // runOnUiThread; onResponse also lands here when reading the body fails.
                    runOnUiThread(() -> closeLoading());
                    ToastUtils.showShort("提交失败");
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // OkHttp runs callbacks on a background thread: the body is read here, and
                    // closeLoading and the video_path write are moved to the UI thread. A body
                    // that can't be read fails the upload.
                    final String str;
                    try {
                        str = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeLoading();
                            try {
                                JSONObject json = new JSONObject(str);
                                // Any Tag other than 1 leaves video_path as it was, so it keeps an
                                // earlier path or stays null.
                                if (json.optInt("Tag") == 1) {
                                    video_path = json.optString("Result");
                                }
                                LogUtils.i(str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    protected void setListener() {
        //添加封面
        iv_add_vidio.setOnClickListener(v -> {
            ChosePic();
        });
        //地址
        custom_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(new Intent(mContext,ChoseLoction.class));
            }
        });
        //提交视频
        bt_comite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payment dialog opens only when AtyUtils.isStringEmpty accepts the amount
                // text and the text parses above zero; otherwise the post is saved at once with
                // amount "0". Because && short-circuits, the parse runs only after the first check
                // passes.
                if (AtyUtils.isStringEmpty(AtyUtils.getText(redpacket_amount)) && Double.parseDouble(AtyUtils.getText(redpacket_amount)) > 0) {
                    ShowPayWay();
                } else {
                    ShowLoading();
                    String URL_comite = "https://api.shop.example/api/video/save";
                    Map<String, String> map = new HashMap<>();
                    map.put("title", AtyUtils.getText(ev_title));
                    map.put("video_path", video_path);
                    map.put("redpacket_amount", "0");
                    map.put("position", custom_adress.getS_secondaryTxt());
                    map.put("payment_way", payment_way);
                    requestData(URL_comite, map);
                }
            }
        });

        //变现填写
        redpacket_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (AtyUtils.isStringEmpty(AtyUtils.getText(redpacket_amount))) {

                    if (Double.parseDouble(AtyUtils.getText(redpacket_amount)) > 0) {
                        // The packet count is the amount divided by Price, truncated: 10 / 2.5
                        // gives 4, and 7 / 2 gives 3.5, which shows as 3. While Price is still
                        // 0.0, a positive amount divides to Infinity, and the int cast turns that
                        // into 2147483647.
                        int num = (int) (Double.parseDouble(AtyUtils.getText(redpacket_amount)) / Price);
                        tv_number.setText(num + "");
                    } else {
                        tv_number.setText("0");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void ShowPayWay() {
        // The dialog is built once and reused; each call refreshes its title and amount and
        // replaces the confirm listener.
        if (showpayWay == null) {
            showpayWay = new ShowpayWay(mContext);
        }
        showpayWay.settv_title("发布视频", AtyUtils.getText(redpacket_amount));
        showpayWay.setHintDialogListener(new HintDialogListener() {
            @Override
            public void clickConfirmButtons(int pay_way, int position, String paymentWay) {
                // Stored before the request, because httpReturnSucceed reads payment_way to pick
                // the channel for the returned order.
                payment_way = paymentWay;
                String URL_comite = "https://api.shop.example/api/video/save";
                Map<String, String> map = new HashMap<>();
                map.put("title", AtyUtils.getText(ev_title));
                map.put("video_path", video_path);
                map.put("redpacket_amount", AtyUtils.getText(redpacket_amount));
                map.put("position", custom_adress.getS_secondaryTxt());
                map.put("payment_way", payment_way);
                requestData(URL_comite, map);
            }
        });
        showpayWay.showDialog();
    }

    public void innitbus() {
        // Each LocationGpsBean posted on RxBus2 replaces the address text with its blackName; null
        // beans are skipped.
        RxBus2.getInstance().toObservable(LocationGpsBean.class)
                .subscribe(new BaseObserver<LocationGpsBean>(mTAG) {
                    @Override
                    public void onNext(LocationGpsBean bean) {
                        if (bean != null) {
                            custom_adress.setS_secondaryTxt(bean.blackName);
                        }
                    }
                });
    }

    /**
     * 选视频
     */
    public void ChosePic() {
        // One video of 2 to 15 s, with in-app recording capped at 15 s. The request code must
        // match onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewVideo(true)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .compress(false)
                .synOrAsy(true)
                .isGif(false)
                .videoMaxSecond(15)
                .videoMinSecond(2)
                .videoQuality(1)//视频录制质量 0 or 1
                .recordVideoSecond(15)//视频秒数录制
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to CHOOSE_REQUEST is handled; cancelling the picker leaves the
        // cover, selectList and video_path unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case PictureConfig.CHOOSE_REQUEST:
                        selectList = PictureSelector.obtainMultipleResult(data);
                        // The retriever reads the chosen file to make a cover bitmap and is
                        // released before the bitmap is shown. The upload starts right after and
                        // replaces video_path if it succeeds.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        // 根据文件路径获取缩略图
                        retriever.setDataSource(selectList.get(0).getPath());
                        // 获得第一帧图片
                        Bitmap bitmap = retriever.getFrameAtTime();
                        try {
                            retriever.release();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        iv_add_vidio.setImageBitmap(bitmap);
                        upPic();
                        break;
                }
                break;
        }
    }

    @Override
    protected void httpReturnSucceed(com.alibaba.fastjson.JSONObject result, String url) {
        super.httpReturnSucceed(result, url);
        switch (url) {
            case "https://api.shop.example/api/video/save":
                // A save reply whose JSON text is under 15 characters counts as having no order to
                // pay, so the post is done. A longer reply carries OrderNumber and the order data
                // for the chosen channel.
                if (result.toString().length() < 15) {
                    ToastUtils.showShort("提交成功");
                    finish();
                } else {
                    order_number = result.getString("OrderNumber");
                    switch (payment_way) {
                        case "1"://支付宝
                            // Alipay and WeChat read the order under different keys, order_info
                            // and OrderInfo, and the WeChat one is a JSON string parsed into
                            // WXPayData. A payment_way other than "1" or "2" starts no payment.
                            orderInfo = result.getString("order_info");
                            mAliPayV2.payV2(orderInfo);
                            break;
                        case "2"://微信
                            orderInfo = result.getString("OrderInfo");
                            wXPayUtils.genPayReq(JSON.parseObject(orderInfo, WXPayData.class));
                            break;
                    }
                }
                break;
            case "https://api.shop.example/api/video/redpacket_price":
                // Stored for the amount watcher; amounts typed before this reply arrives are
                // divided by 0.0.
                Price = result.getDouble("Price");
                break;
        }
    }

    /**
     * Only a successful payment closes the screen; the failure and cancel callbacks below do
     * nothing, so the form stays open for another try.
     */
    @Override
    public void aliAuthV2Success(String authCode) {
        ToastUtils.showShort("提交成功");
        finish();
    }

    @Override
    public void aliAuthV2Failed() {

    }

    @Override
    public void payWxSuccess() {
        ToastUtils.showShort("提交成功");
        finish();
    }

    @Override
    public void payWxFailed() {

    }

    @Override
    public void payWxCancel() {

    }
}
