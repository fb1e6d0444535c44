/*
 * Binds VipProduct plans into cells inflated from item_vip_product, and relies on
 * AbsRecycleAdapter for selection and click handling. The selected flag becomes the item view's
 * selected state, so any highlight depends on that state in the layout's resources.
 */
package apm.rio.photomaster.widget.recyclerview.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apm.rio.photomaster.R;
import apm.rio.photomaster.ui.vip.pay.bean.VipProduct;

/**
 * VIP 套餐格子：名称、现价、划线原价，选中项高亮。
 */
public class ZhifuBrandAdapter extends AbsRecycleAdapter<VipProduct, ZhifuBrandAdapter.Holder> {

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_product, parent, false));
    }

    @Override
    protected void onBindItem(Holder holder, VipProduct item, boolean selected) {
        holder.itemView.setSelected(selected);
        holder.tvTitle.setText(item.getTitle());
        // Prices are shown exactly as stored with a ¥ prefix, so a price of "18" appears as ¥18.
        holder.tvPrice.setText("¥" + item.getPrice());
        holder.tvOriPrice.setText("¥" + item.getOriPrice());
        // setFlags replaces the paint's flags rather than adding to them, leaving only
        // strike-through and anti-aliasing on the original-price text.
        holder.tvOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvPrice;
        final TextView tvOriPrice;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvOriPrice = itemView.findViewById(R.id.tv_ori_price);
        }
    }
}
