/*
 * Shows the checkout screen for the order passed in the launching intent, and lets the user pick a
 * payment method, a coupon and two balance or discount switches before paying. The pay-list and
 * coupon requests fill the list and balances, and every change of method, coupon or switch runs
 * calculate(), which writes the deductions, cid, type and final money into the shared OrderInfo.
 * The pay button sends that OrderInfo to one of two endpoints depending on the selected item's z
 * code. The shared callback then routes the answer by the same z code to the in-app, H5 or Alipay
 * SDK handlers, which report to ChargeActivity.paymentListener and mostly close the activity.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.reyun.tracking.sdk.Tracking;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.adapter.BaseListViewAdapter;
import com.valnonor.sdk.adapter.PayAdapter;
import com.valnonor.sdk.dialog.CouponDialog;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PayCouponResult;
import com.valnonor.sdk.domain.PayListResult;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.WXH5PayActivity;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ThreadPoolManager;
import com.valnonor.sdk.util.ValnonorCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PayView extends BaseView implements View.OnClickListener {
    private ImageView ivBack;
    private ListView lv;
    private TextView tvPrice;
    private TextView tvCouponCount;
    private TextView tvCouponPrice;
    private TextView tvDiscountPrice;
    private TextView tvFlb;
    private TextView tvFlbBalance;
    private TextView tvBonus;
    private TextView tvMoney;
    private TextView tvDiscount;
    private Button btnPay;

    private LinearLayout llBillion;
    private LinearLayout llDiscount;
    private LinearLayout llCoupon;
    private LinearLayout llFlb;

    private Switch switchFlb;
    private Switch switchBonus;

    private PayAdapter payAdapter;

    private OrderInfo orderInfo;
    /**
     * Coupon the user picked in the dialog; null until one with av "1" is chosen, so calculate()
     * deducts nothing before then.
     */
    private DeductionInfo coupon;
    /**
     * Starts as an empty list so the coupon dialog can open before the coupon request answers.
     */
    private List<DeductionInfo> coupons = new ArrayList<>();

    /**
     * Server flag from the pay list; when false, turning on switchBonus drops any coupon from the
     * price.
     */
    private boolean byCoupon = true;
    /**
     * Balance reported by the pay list; calculate() deducts at most this much when switchFlb is
     * on.
     */
    private double flb;
    private double ptb;

    public PayView(Activity act) {
        super(act);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_layout_pay";
    }

    @Override
    protected void init() {
        // Must run before initView(), which reads the name, price and discounts from orderInfo.
        orderInfo = (OrderInfo) mContext.getIntent().getSerializableExtra("order");

        initView();

        // The list is wired after initView() has already run calculate() once, so that first pass
        // uses whatever type the intent's order carried; the item-click listener makes each pick
        // re-run calculate() through selectPayType().
        lv = findViewById("lv");
        payAdapter = new PayAdapter();
        lv.setAdapter(payAdapter);
        payAdapter.setOnItemClickListener(new BaseListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseListViewAdapter adapter, View view, int position) {
                selectPayType(position);
            }
        });
        getPayList();
        getCouponCount();
    }

    private void initView() {
        ivBack = findViewById("iv_back");
        ivBack.setOnClickListener(this);

        llDiscount = findViewById("ll_discount");

        llBillion = findViewById("ll_billion");

        llFlb = findViewById("ll_flb");
        llCoupon = findViewById("ll_coupon");
        llCoupon.setOnClickListener(this);

        tvCouponCount = findViewById("tv_coupon_count");
        tvCouponPrice = findViewById("tv_coupon_price");

        tvDiscountPrice = findViewById("tv_discount_price");

        tvFlb = findViewById("tv_flb");

        tvFlbBalance = findViewById("tv_flb_balance");

        tvBonus = findViewById("tv_bonus");

        tvMoney = findViewById("tv_money");

        btnPay = findViewById("btn_pay");
        btnPay.setOnClickListener(this);

        // 商品名称、价格、折扣
        TextView tvName = findViewById("tv_name");
        tvPrice = findViewById("tv_price");

        tvDiscount = findViewById("tv_discount");
        tvName.setText(orderInfo.getName());
        tvPrice.setText(String.valueOf(orderInfo.getPrice()));
        // Shows the discount factor times ten, rounded half-up to two places, e.g. 0.85 gives 8.5
        // with the suffix.
        tvDiscount.setText(new BigDecimal(orderInfo.getDiscount()).multiply(new BigDecimal(10)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "折");
        // Shows the reduction from discount2 as a percentage, e.g. 0.9 gives (1 - 0.9) * 100 =
        // -10.0%.
        tvBonus.setText("-" + new BigDecimal(1).subtract(new BigDecimal(orderInfo.getDiscount2())).multiply(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "%");

        switchBonus = findViewById("switch_bonus");
        switchBonus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calculate();
            }
        });

        switchFlb = findViewById("switch_flb");
        switchFlb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                calculate();
            }
        });


        // Runs only after both switches are found, because calculate() reads their checked state.
        calculate();
    }

    /**
     * Recomputes the payable amount from scratch on each call, so the order of user changes does
     * not matter. Example with type wx, bonus off, price 100, coupon 10, flb balance 30 and
     * switchFlb on: 100 - 10 = 90, flb min(30, 90) = 30 leaves 60, times discount 0.8 gives money
     * 48.00 and a shown saving of 12.0.
     */
    private void calculate() {
        // The coupon counts as zero when coupons are not combinable and the bonus switch is on;
        // the chosen coupon stays in the field, so turning the switch off brings it back.
        double couponMoney = !byCoupon && switchBonus.isChecked() ? 0 : coupon == null ? 0 : Double.parseDouble(coupon.getCoupon_money());
        if (!byCoupon && switchBonus.isChecked()) {
            llCoupon.setVisibility(View.GONE);
            orderInfo.setCid(0);
        } else {
            llCoupon.setVisibility(View.VISIBLE);
            tvCouponPrice.setText(String.valueOf(couponMoney));
            if (coupon != null)
                orderInfo.setCid(Integer.parseInt(coupon.getId()));
        }

        boolean isPtb = "ptb".equals(orderInfo.getType());

        orderInfo.setBillion(switchBonus.isChecked());
        BigDecimal price = BigDecimal.valueOf(orderInfo.getPrice());
        tvPrice.setText(String.valueOf(price.doubleValue()));
        price = price.subtract(new BigDecimal(couponMoney));
        if (switchFlb.isChecked()) {
            // Caps the flb deduction at the price left after the coupon, so this step never takes
            // the price below zero.
            if (flb > price.doubleValue()) {
                orderInfo.setFlb(price.doubleValue());
            } else {
                orderInfo.setFlb(flb);
            }
            price = price.subtract(new BigDecimal(orderInfo.getFlb()));
            tvFlb.setText(String.valueOf(orderInfo.getFlb()));
        } else {
            orderInfo.setFlb(0);
            tvFlb.setText("0.0");
        }
        // 折扣
        double discount = 1;
        // The plain discount is applied only to the wx and zfb types without the bonus switch;
        // with the bonus switch discount2 replaces it for every type.
        if (("wx".equals(orderInfo.getType()) ||
                "zfb".equals(orderInfo.getType())) &&
                !orderInfo.isBillion()) {
            discount = orderInfo.getDiscount();
            llDiscount.setVisibility(View.VISIBLE);
        } else {
            llDiscount.setVisibility(View.GONE);
        }
        if (orderInfo.isBillion()) {
            discount = orderInfo.getDiscount2();
        }
        BigDecimal payPrice = price.multiply(BigDecimal.valueOf(discount)).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Rounds up after the two-decimal rounding: starcoin and djq to whole units, ptb to one
        // decimal, e.g. 12.34 becomes 13 or 12.4.
        if ("starcoin".equals(orderInfo.getType()) || "djq".equals(orderInfo.getType())) {
            payPrice = payPrice.setScale(0, BigDecimal.ROUND_UP);
        } else if ("ptb".equals(orderInfo.getType())) {
            payPrice = payPrice.setScale(1, BigDecimal.ROUND_UP);
        }
        // 支付金额
        orderInfo.setMoney(Math.max(0, payPrice.doubleValue()));
        // For ptb the saving and the money are shown multiplied by ten with a unit suffix.
        if (isPtb) {
            tvDiscountPrice.setText(price.subtract(payPrice).multiply(new BigDecimal(10)).doubleValue() + "平台币");
            tvMoney.setText(orderInfo.getMoney() * 10 + "平台币");
        } else {
            tvDiscountPrice.setText(String.valueOf(price.subtract(payPrice).doubleValue()));
            tvMoney.setText(String.valueOf(orderInfo.getMoney()));
        }
    }

    private void getPayList() {
        // Reads the method list, the combinability flag and the balances for this price, then
        // selects the first method, which runs calculate() with the new balances.
        GetDataImpl.getInstance(mContext).getPayList(orderInfo.getPrice(), new ValnonorCallback<PayListResult>() {
            @Override
            public void onSuccess(PayListResult response) {
                byCoupon = response.getBy_coupon() == 1;
                flb = response.getFlb();
                ptb = response.getTtb();
                tvFlbBalance.setText("(余额" + flb + ")");

                // Copies the matching balance onto each item by z code: 1 gets ptb, 2 gets djq, 10
                // gets starcoin; other items keep theirs.
                for (int i = 0; i < response.getData().size(); i++) {
                    if (response.getData().get(i).getZ() == 1) {
                        response.getData().get(i).setBalance(String.valueOf(ptb));
                    } else if (response.getData().get(i).getZ() == 2) {
                        response.getData().get(i).setBalance(String.valueOf(response.getDjq()));
                    } else if (response.getData().get(i).getZ() == 10) {
                        response.getData().get(i).setBalance(String.valueOf(response.getStarcoin()));
                    }
                }
                payAdapter.setNewInstance(response.getData());
                selectPayType(0);

                // Sizes the ListView to its full content: the sum of each row measured
                // unconstrained plus one divider between rows, e.g. three 120px rows with 2px
                // dividers give 364.
                int totalHeight = 0;
                for (int i = 0, len = payAdapter.getCount(); i < len; i++) {
                    View listItem = payAdapter.getView(i, null, lv);
                    listItem.measure(0, 0);
                    totalHeight += listItem.getMeasuredHeight();
                }
                ViewGroup.LayoutParams params = lv.getLayoutParams();
                params.height = lv.getDividerHeight() * (payAdapter.getCount() - 1) + totalHeight;
                lv.setLayoutParams(params);
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    private void getCouponCount() {
        // Only counts the coupons with av "1"; all of them are kept in coupons, so the dialog
        // lists the unusable ones too.
        GetDataImpl.getInstance(mContext).getAvailableCoupon(orderInfo.getPrice(), new ValnonorCallback<PayCouponResult>() {
            @Override
            public void onSuccess(PayCouponResult response) {
                coupons = response.getData();
                int count = 0;
                for (DeductionInfo info : coupons) {
                    if ("1".equals(info.getAv()))
                        count++;
                }
                tvCouponCount.setText(count + "张可用>");
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

    /**
     * Maps the item's z code to the order type: 1 ptb, 2 djq, 10 starcoin, and any other code is
     * wx if its label contains the given text, else zfb.
     */
    private void selectPayType(int position) {
        payAdapter.select(position);

        String type;
        if (payAdapter.getItem(position).getZ() == 1) {
            type = "ptb";
        } else if (payAdapter.getItem(position).getZ() == 2) {
            type = "djq";
        } else if (payAdapter.getItem(position).getZ() == 10) {
            type = "starcoin";
        } else {
            if (payAdapter.getItem(position).getB().contains("微信")) {
                type = "wx";
            } else {
                type = "zfb";
            }
        }
        orderInfo.setType(type);
        orderInfo.setPayId(payAdapter.getItem(position).getZ());

        // The bonus row is shown only for items whose dg is 1.
        if (payAdapter.getItem(position).getDg() == 1) {
            llBillion.setVisibility(View.VISIBLE);
        } else {
            llBillion.setVisibility(View.GONE);
        }
        calculate();
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            mContext.finish();
        } else if (v == llCoupon) {
            // A pick without av "1" is ignored, so the current coupon and price stay as they were.
            new CouponDialog(mContext, coupons, new CouponDialog.OnItemClickListener() {
                @Override
                public void onItemClick(DeductionInfo deductionInfo) {
                    if ("1".equals(deductionInfo.getAv())) {
                        coupon = deductionInfo;
                        calculate();
                    }
                }
            }).show();
        } else if (v == btnPay) {
            // The button stays unclickable until the request's answer or failure comes back, so one
            // press sends at most one order.
            btnPay.setClickable(false);
            DialogUtil.showDialog(mContext, "正在努力的加载...");
            // A fresh id is set on each press, so a retry after a failure sends a new order id.
            orderInfo.setOrderId(getOrderId());
            // Codes 1, 2 and 10 are paid from in-app balances; every other code goes to the
            // external payment request.
            switch (payAdapter.getSelectItem().getZ()) {
                case 1:
                case 2:
                case 10:
                    GetDataImpl.getInstance(mContext).payForInner(orderInfo, callback);
                    break;
                default:
                    GetDataImpl.getInstance(mContext).pay(orderInfo, callback);
                    break;
            }
        }
    }

    /**
     * Appends a four-digit suffix to the current millisecond time: nextInt(9999) gives 0 to 9998,
     * % 9000 maps it into 0 to 8999, and + 1000 gives 1000 to 9999, e.g. 9500 becomes 1500.
     */
    private String getOrderId() {
        long timestamp = System.currentTimeMillis();
        Random rand = new Random();
        int suffix = rand.nextInt(9999) % 9000 + 1000;
        return "" + timestamp + suffix;
    }

    /**
     * Shared by both pay requests; the pay button and the loading dialog are reset first, whatever
     * the answer.
     */
    private ValnonorCallback<ResultCode> callback = new ValnonorCallback<ResultCode>() {
        @Override
        public void onSuccess(ResultCode response) {
            btnPay.setClickable(true);
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Routes by the item selected when the answer arrives; a z code not listed here only
            // resets the button and the dialog.
            switch (payAdapter.getSelectItem().getZ()) {
                case 1:
                case 2:
                case 10:
                    dealInnerPayResult(response);
                    break;
                case 22:
                case 32:
                    dealWxPayResult(response);
                    break;

                case 3:
                case 31:
                    // Code 1 carries the order string for the Alipay SDK; code 11 means the order
                    // is already settled and is reported as a success without opening the SDK; any
                    // other code shows the server message and leaves the screen open.
                    if (response.code==1){
                        dealAlipayResult(response.data);
                    }else if (response.code==11){
                        PaymentCallbackInfo pci = new PaymentCallbackInfo();
                        pci.money = orderInfo.getPrice();
                        pci.msg = "支付成功";
                        ChargeActivity.paymentListener.paymentSuccess(pci);
                        mContext.finish();
                    }else{
                        Toast.makeText(mContext,response.msg,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }

        @Override
        public void onFail(Exception e) {
            btnPay.setClickable(true);
            Logger.msg(e.getLocalizedMessage());
            Toast.makeText(mContext, "服务端异常，请稍后再试", Toast.LENGTH_SHORT).show();
            try {
                DialogUtil.dismissDialog();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    };

    /**
     * Code 1 reports success with the server's data as the message; any other code shows that data
     * and reports an error with the same code. The activity closes in both cases.
     */
    private void dealInnerPayResult(ResultCode response) {
        if (response.code == 1) {
            PaymentCallbackInfo pci = new PaymentCallbackInfo();
            pci.money = orderInfo.getPrice();
            pci.msg = response.data;
            ChargeActivity.paymentListener.paymentSuccess(pci);
        } else {
            Toast.makeText(mContext, response.data, Toast.LENGTH_SHORT).show();
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = response.code;
            errorMsg.msg = response.data;
            errorMsg.money = orderInfo.getPrice();
            ChargeActivity.paymentListener.paymentError(errorMsg);
        }
        Intent intent = new Intent(mContext, ValnonorSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        mContext.finish();
    }

    /**
     * The Alipay SDK's payV2 blocks until the user finishes, so it runs on a pool thread, and its
     * result is posted back to the main looper before the listener, tracking and finish() are
     * called.
     */
    private void dealAlipayResult(final String orderString) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mContext);
                final PayResult payResult = new PayResult(alipay.payV2(orderString, true));
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only result status "9000" counts as success; any other status is
                        // reported as a generic failure without a code.
                        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                            PaymentCallbackInfo pci = new PaymentCallbackInfo();
                            pci.money = orderInfo.getPrice();
                            pci.msg = "支付成功";
                            ChargeActivity.paymentListener.paymentSuccess(pci);

                            Tracking.setPayment(orderInfo.getOrderId(), orderInfo.getType(), "CNY", (float) orderInfo.getMoney());
                        } else {
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.msg = "支付失败";
                            errorMsg.money = orderInfo.getPrice();
                            ChargeActivity.paymentListener.paymentError(errorMsg);
                        }
                        mContext.finish();
                    }
                });
            }
        });
    }

    /**
     * Code 1 carries a URL that WXH5PayActivity opens, started for a result with request code 200
     * while this screen stays open; code 11 is reported and tracked as a success; other codes only
     * show the message, leaving the re-enabled button for another try.
     */
    private void dealWxPayResult(ResultCode response) {
        if (response.code == 1) {
            Intent intent = new Intent(mContext, WXH5PayActivity.class);
            intent.putExtra("url", response.data);
            mContext.startActivityForResult(intent, 200);
        } else if (response.code == 11) {
            PaymentCallbackInfo pci = new PaymentCallbackInfo();
            pci.money = orderInfo.getPrice();
            pci.msg = "支付成功";
            ChargeActivity.paymentListener.paymentSuccess(pci);

            Tracking.setPayment(orderInfo.getOrderId(), orderInfo.getType(), "CNY", (float) orderInfo.getMoney());

            mContext.finish();
        } else {
            Toast.makeText(mContext, response.msg, Toast.LENGTH_SHORT).show();
        }
    }
}
