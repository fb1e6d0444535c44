/*
 * Shows VIP plans, each with a title, an original price, a sale price and a label, and forwards a
 * tap on a plan's buy button to OnVipBuyListener with that plan's position. Prices arrive as text
 * from VipBean and get a ¥ prefix here.
 */
package apm.rio.photomaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.bean.VipBean;

import java.util.ArrayList;

/**
 * VIP适配器
 */
public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VipViewHolder> {

    public static final String TAG = "VipAdapter";

    public Context context;

    public ArrayList<VipBean> vips;

    public OnVipBuyListener buyListener;

    public LayoutInflater layoutInflater;

    public VipAdapter(Context context, ArrayList<VipBean> vips) {
        this.context = context;
        this.vips = vips;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(VipViewHolder holder, int position) {

        VipBean vip = vips.get(position);

        String oriPrice = vip.getOriPrice();
        // Drops the last three characters of the original price, so "68.00" becomes "68"; a string
        // shorter than three characters throws StringIndexOutOfBoundsException.
        String realPrice = oriPrice.substring(0, oriPrice.length() - 3);

        holder.setTitle(vip.getTitle());
        // The trimmed original price goes to the price view, while the untrimmed getPrice value
        // goes to the sale view.
        holder.setPrice("¥" + realPrice);
        holder.setSale("¥" + vip.getPrice());
        // The first plan hides its label; every other plan shows it.
        holder.setLabelVisibility(position == 0 ? View.GONE : View.VISIBLE);
        // The listener is passed by value at bind time, so set it before rows bind or redraw them
        // afterwards.
        holder.bindBuyListener(buyListener, position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return vips == null ? 0 : vips.size();
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.adapter_item_vip, parent, false);
        return new VipViewHolder(view);
    }

    public void setOnVipBuyListener(OnVipBuyListener listener) {
        this.buyListener = listener;
    }

    public interface OnVipBuyListener {
        void onBuy(int position);
    }


    public static class VipViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView priceView;
        public TextView buyView;
        public TextView saleView;
        public ImageView labelView;

        public VipViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            priceView = itemView.findViewById(R.id.tv_price);
            buyView = itemView.findViewById(R.id.tv_buy);
            saleView = itemView.findViewById(R.id.tv_sale);
            labelView = itemView.findViewById(R.id.iv_label);
        }

        public void setTitle(String title){
            this.titleView.setText(title);
        }

        public void setPrice(String price){
            this.priceView.setText(price);
        }

        public void setSale(String sale) {
            this.saleView.setText(sale);
        }

        public void setLabelVisibility(int visibility) {
            this.labelView.setVisibility(visibility);
        }

        public void bindBuyListener(OnVipBuyListener listener, int position) {
            // Only the buy view reacts to taps, and the position it reports is the one from the
            // last bind.
            this.buyView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBuy(position);
                }
            });
        }
    }
}
