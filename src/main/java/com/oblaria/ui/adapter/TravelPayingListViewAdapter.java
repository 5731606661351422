/*
 * Lists orders that have a pay action, for a TravelActivity. getView inflates or recycles a row,
 * and bindView resets it to collapsed. Tapping the order code, or matching a pending order id,
 * asks the activity for details, sending this adapter and the row's holder. callBack fills the
 * detail panel, shows a coupon picker when updateCoupon has supplied coupons, and wires the pay
 * button. Coupons picked come back through couponOnSelect and are kept per order id in mCouponMap.
 * The pay dialog sends that coupon and the details to PayingActivity for a result, and the delete
 * dialog asks the activity to executeOrder.
 */
package com.oblaria.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaria.R;
import com.oblaria.http.api.CouponEntity;
import com.oblaria.http.api.OrderEntity;
import com.oblaria.http.api.OrderInfoEntity;
import com.oblaria.interfaces.SelectCouponallBack;
import com.oblaria.ui.OrderCallBack;
import com.oblaria.ui.PayingActivity;
import com.oblaria.ui.TravelActivity;
import com.oblaria.ui.view.MyDialog;
import com.oblaria.ui.view.PopMenu;
import com.oblaria.ui.view.SelectOrderCouponView;
import com.oblaria.util.ConstantUtil;
import com.oblaria.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class TravelPayingListViewAdapter extends BaseAdapter implements OrderCallBack {

    /**
     * Starts empty, so getCount returns 0 until update is called.
     */
    private ArrayList<OrderEntity> mInfoList = new ArrayList<OrderEntity>();
    /**
     * Coupons offered in every row's picker. A null or empty list hides the coupon row when
     * callBack runs.
     */
    private ArrayList<CouponEntity> mCouponList = new ArrayList<CouponEntity>();
    private TravelActivity mContext;
    private MyDialog mDialog;
    private PopMenu mPopMenu;
    private String mDriverName = "";
    private String mDriverTel = "";
    private String mBusPlateNumber = "";
    private int mType;
    private OrderInfoEntity mInfoEntity;

    /**
     * Order id to expand automatically on the next bind; bindView clears it after the matching row
     * is bound.
     */
    private String mOrderId = "";
    // selected coupon per order id
    private Map<String, CouponEntity> mCouponMap = new HashMap<String, CouponEntity>();

    public TravelPayingListViewAdapter(TravelActivity context, int type) {
        mContext = context;
        mType = type;
        mDialog = new MyDialog(mContext, R.style.MyDialog);
        // One PopMenu serves every row; each coupon tap rebuilds its content through
        // createPopMenu.
        mPopMenu = new PopMenu();
    }

    public void update(ArrayList<OrderEntity> values,
                       ArrayList<CouponEntity> coupons, String orderId) {
        // Rows come from a shallow clone of values; mCouponList changes only through updateCoupon.
        mInfoList = (ArrayList<OrderEntity>) values.clone();
        mOrderId = orderId;
        notifyDataSetChanged();
    }

    /**
     * Marks orderId for automatic expansion and rebinds the current rows without replacing them.
     */
    public void updateOrder(String orderId, int type) {
        mOrderId = orderId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its HolderView tag, so only a new row is inflated; bindView
        // resets either kind.
        if (convertView == null) {
            convertView = createView();
        }
        bindView(convertView, position);
        return convertView;
    }

    private class HolderView {
        View v = null;
        TextView del = null;
        TextView no = null;
        TextView bustype = null;
        TextView line = null;
        TextView time = null;
        TextView start = null;
        TextView end = null;
        TextView message = null;
        TextView busno = null;
        TextView name = null;
        TextView money = null;
        TextView driveinfo = null;
        ImageView arrow = null;
        LinearLayout info = null;
        Button submit = null;
        ImageView arrow_coupon = null;
        TextView title = null;
        LinearLayout couponLayout = null;
        ImageView couponSpaceImg = null;
        TextView couponText = null;
    }

    private View createView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.travel_paying_item, null);
        HolderView holder = new HolderView();
        holder.v = v;
        holder.title = (TextView) v.findViewById(R.id.title);
        holder.info = (LinearLayout) v.findViewById(R.id.info);
        holder.del = (TextView) v.findViewById(R.id.del);
        holder.no = (TextView) v.findViewById(R.id.no);
        holder.bustype = (TextView) v.findViewById(R.id.bustype);
        holder.line = (TextView) v.findViewById(R.id.line);
        holder.time = (TextView) v.findViewById(R.id.time);
        holder.start = (TextView) v.findViewById(R.id.start);
        holder.end = (TextView) v.findViewById(R.id.end);
        holder.message = (TextView) v.findViewById(R.id.message);
        holder.name = (TextView) v.findViewById(R.id.name);
        holder.busno = (TextView) v.findViewById(R.id.busno);
        holder.money = (TextView) v.findViewById(R.id.money);
        holder.driveinfo = (TextView) v.findViewById(R.id.driveinfo);
        holder.arrow = (ImageView) v.findViewById(R.id.arrow);
        holder.submit = (Button) v.findViewById(R.id.submit);
        holder.couponLayout = (LinearLayout) v.findViewById(R.id.coupon_layout);
        holder.couponSpaceImg = (ImageView) v.findViewById(R.id.coupon_space);
        holder.couponText = (TextView) v.findViewById(R.id.coupon_text);
        holder.arrow_coupon = (ImageView) v.findViewById(R.id.arrow_coupon);
        v.setTag(holder);
        return v;
    }

    private void bindView(View v, int position) {
        HolderView holder = (HolderView) v.getTag();
        final TextView del = holder.del;
        final TextView title = holder.title;
        final LinearLayout info = holder.info;
        final TextView no = holder.no;
        TextView driveinfo = holder.driveinfo;
        final ImageView arrow = holder.arrow;
        Button submit = holder.submit;

        final OrderEntity entity = mInfoList.get(position);

        title.setText(entity.TypeName);
        no.setText(entity.OrderCode);
        // tag "0" = details collapsed, "1" = details expanded
        no.setTag("0");
        arrow.setBackgroundResource(R.drawable.arrow_right);
        // Each bind resets the arrow, tag and panel, so a recycled row never shows another order's
        // open details.
        info.setVisibility(View.GONE);

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDelDialog(entity);
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String flag = (String) v.getTag();
                // The tag is set to "1" before the request so that callBack's check passes when
                // the details arrive; the panel stays hidden until then.
                if (flag.equals("0")) {
                    v.setTag("1");
                    arrow.setBackgroundResource(R.drawable.arrow_down);
                    mContext.getOrderDetail(entity.OrderId, entity.Type,
                            TravelPayingListViewAdapter.this, holder);
                } else {
                    v.setTag("0");
                    arrow.setBackgroundResource(R.drawable.arrow_right);
                    info.setVisibility(View.GONE);
                }
            }
        });
        // For example, update(list, coupons, "A1") or updateOrder("A1", t) makes the row whose
        // OrderId is "A1" request its details as soon as it is bound. Clearing mOrderId first
        // means later rebinds show that row collapsed.
        if (!StringUtils.isEmpty(mOrderId) && mOrderId.equals(entity.OrderId)) {
            mOrderId = "";
            no.setTag("1");
            arrow.setBackgroundResource(R.drawable.arrow_down);
            mContext.getOrderDetail(entity.OrderId, entity.Type,
                    TravelPayingListViewAdapter.this, holder);
        }
    }

    /**
     * Stores the caller's list, not a copy. callBack reads it when it decides whether to show the
     * picker, so a row opened before this call shows no coupons until it is opened again.
     */
    public void updateCoupon(ArrayList<CouponEntity> list) {
        mCouponList = list;
    }

    @Override
    public void callBack(Object detail, Object holderView) {
        final OrderInfoEntity infoEntity = (OrderInfoEntity) detail;
        HolderView holder = (HolderView) holderView;
        // The row may have been collapsed, or recycled for another order, while the request ran.
        if (!"1".equals(holder.no.getTag()) || !holder.no.getText().toString().equals(infoEntity.OrderCode)) {
            return;
        }
        // The holder came back from the request, so these values go into the row that asked for
        // them.
        holder.info.setVisibility(View.VISIBLE);
        holder.bustype.setText(infoEntity.TypeName);
        holder.line.setText(infoEntity.LineName);
        holder.time.setText(infoEntity.GoOutTime);
        holder.start.setText(infoEntity.UpStation);
        holder.end.setText(infoEntity.DownStation);
        holder.message.setText(infoEntity.Remark);
        holder.name.setText(infoEntity.DriverName);
        holder.busno.setText(infoEntity.BusPlateNumber);
        holder.money.setText(String.valueOf(infoEntity.TotalFee));
        // These fields hold whichever order's details were shown most recently, not a particular
        // row's.
        mDriverName = infoEntity.DriverName;
        mDriverTel = infoEntity.DriverTel;
        mBusPlateNumber = infoEntity.BusPlateNumber;
        mInfoEntity = infoEntity;
        final TextView coupon = holder.couponText;
        // The label names the coupon kept for this order, if any, not one chosen in this row before.
        coupon.setText(mCouponMap.containsKey(infoEntity.OrderId) ? mCouponMap.get(infoEntity.OrderId).Name : "选择优惠券");
        // The label and its surrounding layout open the same picker. Each tap builds a new
        // SelectOrderCouponView bound to this order's details and to this row's label, so a
        // selection updates the right text.
        if (mCouponList != null && mCouponList.size() > 0) {
            holder.couponLayout.setVisibility(View.VISIBLE);
            holder.couponSpaceImg.setVisibility(View.VISIBLE);
            coupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SelectOrderCouponView view = new SelectOrderCouponView(mContext, mPopMenu, couponOnSelect, mCouponList, coupon, infoEntity);
                    mPopMenu.createPopMenu(mContext, view,
                            ScreenUtils.getWidth(), Gravity.BOTTOM);
                    mPopMenu.show();
                }
            });

            holder.couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SelectOrderCouponView view = new SelectOrderCouponView(mContext, mPopMenu, couponOnSelect, mCouponList, coupon, infoEntity);
                    mPopMenu.createPopMenu(mContext, view,
                            ScreenUtils.getWidth(), Gravity.BOTTOM);
                    mPopMenu.show();
                }
            });
        } else {
            holder.couponLayout.setVisibility(View.GONE);
            holder.couponSpaceImg.setVisibility(View.GONE);
        }

        // The pay button uses this row's infoEntity, not mInfoEntity, so it pays for the order
        // shown in the row even after other rows have loaded details.
        holder.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(infoEntity);
            }
        });
    }

    @Override
    public void executeCallBack(Object object) {

    }

    /**
     * Only submit moves on. It closes the dialog and starts PayingActivity with request code
     * ConstantUtil.PAY, so the result returns to TravelActivity's onActivityResult.
     */
    private void showDialog(final OrderInfoEntity infoEntity) {
        mDialog.showDialog();
        mDialog.setText("确定支付?");
        mDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.cancel();
                Intent intent = new Intent(mContext, PayingActivity.class);
                // A null value is stored as null.
                intent.putExtra("CouponEntity", mCouponMap.get(infoEntity.OrderId));
                // The details go as an extra, which requires OrderInfoEntity to be Serializable or
                // Parcelable.
                intent.putExtra("InfoEntity", infoEntity);
                mContext.startActivityForResult(intent, ConstantUtil.PAY);
            }
        });
        mDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.cancel();
            }
        });
    }

    /**
     * Only submit calls executeOrder, passing code 3 and this adapter as the callback; cancel just
     * closes the dialog.
     */
    private void showDelDialog(final OrderEntity entity) {
        mDialog.showDialog();
        mDialog.setText("您确定要取消订单吗?");
        mDialog.setSubmitListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.cancel();
                mContext.executeOrder(entity.OrderId, 3,
                        TravelPayingListViewAdapter.this);
            }
        });
        mDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.cancel();
            }
        });
    }

    /**
     * The picker reports the chosen position here. put stores mCouponList.get(pos) under the
     * order's id and replaces any earlier choice, since map keys are unique. For example, picking
     * pos 1 for order "A1" makes the pay dialog send mCouponList.get(1) for "A1".
     */
    private SelectCouponallBack couponOnSelect = new SelectCouponallBack() {

        @Override
        public void onSelect(int pos, OrderInfoEntity entity, TextView couponText) {
            if (mCouponList != null) {
                if(mCouponMap.containsKey(entity.OrderId)){
                    mCouponMap.remove(mCouponList.get(pos));
                }
                mCouponMap.put(entity.OrderId, mCouponList.get(pos));
            }
            // This runs even when mCouponList is null, so pos must index a list that updateCoupon
            // has set.
            couponText.setText(mCouponList.get(pos).Name);
        }
    };

}
