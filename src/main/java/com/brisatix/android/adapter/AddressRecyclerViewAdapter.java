/*
 * Shows the user's shipping addresses in a RecyclerView and handles the actions on each row:
 * delete, edit and pick. Deleting first asks for confirmation in a dialog, then sends a
 * token-authenticated POST, and the row leaves the list only after the server answers. When the
 * last address is removed, the hosting AddressActivity is told to show its first-create state and
 * the list is hidden. Editing passes the row's bean as Gson JSON to CreateAddressActivity, and
 * tapping a row hands the bean to AddressActivity.selectAddress. The address list is kept by
 * reference, so removals here also change the caller's list.
 */
package com.brisatix.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatix.android.R;
import com.brisatix.android.api.API;
import com.brisatix.android.bean.AddressBean;
import com.brisatix.android.bean.LoginToken;
import com.brisatix.android.utils.OkHttpUtilHelper;
import com.brisatix.android.utils.SPCacheUtils;
import com.brisatix.android.utils.ToastUtils;
import com.brisatix.android.view.activity.AddressActivity;
import com.brisatix.android.view.activity.CreateAddressActivity;
import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class AddressRecyclerViewAdapter extends RecyclerView.Adapter<AddressRecyclerViewAdapter.ViewHolder> {

    private AddressActivity context;
    private RecyclerView recyclerView;
    private List<AddressBean.ShippingAddressesBean> shipping_addresses;
    /**
     * Holds the most recently built delete dialog, and showDialog replaces it on each call. The
     * cancel button and both network callbacks dismiss whichever dialog is stored here when they
     * run.
     */
    private AlertDialog deleteDialog;
    private final LoginToken loginToken;

    public AddressRecyclerViewAdapter(AddressActivity context, RecyclerView recyclerView, List<AddressBean.ShippingAddressesBean> shipping_addresses) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.shipping_addresses = shipping_addresses;
        loginToken = SPCacheUtils.getLoginToken(context);
    }

    @NonNull
    @Override
    public AddressRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take the RecyclerView's layout
        // params, and RecyclerView adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);


        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull AddressRecyclerViewAdapter.ViewHolder holder, int position) {
        holder.tv_name.setText(shipping_addresses.get(position).getReceiver_name());
        holder.tv_phone.setText(shipping_addresses.get(position).getPhone());
        AddressBean.ShippingAddressesBean shippingAddressesBean = shipping_addresses.get(position);
        //国家省市县
        holder.tv_address.setText(shippingAddressesBean.getCountry() + " ");
        holder.tv_address.append(shippingAddressesBean.getProvince() + " ");
        holder.tv_address.append(shippingAddressesBean.getCity() + " ");
        holder.tv_address.append(shippingAddressesBean.getDistrict() + " ");
        //详细地址
        holder.tv_address.append(shippingAddressesBean.getAddress());

        // Both branches set the badge and the checkbox because holders are reused. Setting only
        // the default case would leave a recycled row showing another address's default state.
        if (shipping_addresses.get(position).isIs_default()) {
            holder.tv_default.setVisibility(View.VISIBLE);
            holder.cb_defaultAddress.setChecked(true);
        } else {
            holder.tv_default.setVisibility(View.GONE);
            holder.cb_defaultAddress.setChecked(false);
        }
        holder.ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not taken from the bound position, so it
                // still points at the right row after earlier rows were removed.
                showDialog(holder.getAdapterPosition());

            }
        });

        holder.ll_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CreateAddressActivity.class);
                AddressBean.ShippingAddressesBean shippingAddressesBean = shipping_addresses.get(holder.getAdapterPosition());
                // The whole bean goes as JSON under the "addressBeanJson" extra, so
                // CreateAddressActivity receives this address's current fields.
                String addressBeanJson = new Gson().toJson(shippingAddressesBean);
                intent.putExtra("addressBeanJson", addressBeanJson);

                //启动一个修改地址页面，并带有修改的地址上
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is looked up by the current adapter position and handed to the
                // activity, which decides what picking an address means.
                context.selectAddress(shipping_addresses.get(holder.getAdapterPosition()));
            }
        });
    }

    /**
     * Builds and shows a new confirmation dialog each time. The position is fixed when the dialog
     * opens, and confirming passes that same index to deleteAddress.
     */
    private void showDialog(int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_delete_address, null);
        Button btn_confirm = view.findViewById(R.id.btn_confirm);
        Button btn_cancel = view.findViewById(R.id.btn_cancel);


        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAddress(position);
            }

        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        builder.setView(view);
        deleteDialog = builder.create();
        deleteDialog.show();

    }

    /**
     * Posts a set-default request whose URL is the address base, then the row's id, then
     * "/set_default_shipping_address.json". A failure shows a toast and unchecks the given
     * checkbox, and a success asks AddressActivity to reload through updateData. It returns false
     * in every case, because the request finishes after the method has returned.
     */
    private boolean selectDefaultAddress(int position, CheckBox checkbox) {
        OkHttpUtilHelper.postOkHttpNeedToken(context, API.DELETEADDRESS + shipping_addresses.get(position).getId() + "/set_default_shipping_address.json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, "网络好像有点不太好");
                checkbox.setChecked(false);
            }

            @Override
            public void onResponse(String response, int id) {
                context.updateData();

            }
        });
        return false;
    }


    @Override
    public int getItemCount() {
        return shipping_addresses.size();
    }

    /**
     * Posts the delete for the address at position. Only a successful response runs the local
     * cleanup.
     */
    private void deleteAddress(int position) {
        // The URL is the address base, then the row's id, then "/delete_shipping_address.json".
        // The id is read before the request is sent, from the index captured when the dialog
        // opened.
        OkHttpUtilHelper.postOkHttpNeedToken(context, API.DELETEADDRESS + shipping_addresses.get(position).getId() + "/delete_shipping_address.json").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(context, "网络好像有点不太好");
                // On failure the dialog closes and the row stays, so the list is left as it was
                // before the attempt.
                deleteDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                deleteAddressFromLocal();
            }

            private void deleteAddressFromLocal() {
                // Removes by the index captured when the dialog opened. notifyDataSetChanged then
                // rebinds every row so later items move up.
                shipping_addresses.remove(position);
                notifyDataSetChanged();

                //删除后，如果没有数据还要返回第一次创建报名的按钮
                if (shipping_addresses.size() == 0) {
                    // When the last address is gone, the activity switches to its first-create
                    // entry and the now-empty list is hidden.
                    context.setFirstCreateAddress();
                    recyclerView.setVisibility(View.GONE);
                }
                deleteDialog.dismiss();

            }
        });

    }

    /**
     * Looks up each row view once per holder, so binding only sets values and never searches the
     * view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_default;
        private TextView tv_address;
        private CheckBox cb_defaultAddress;
        private LinearLayout ll_delete;
        private LinearLayout ll_edit;
        private LinearLayout ll_select_defaultAddress;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_phone = view.findViewById(R.id.tv_phone);
            tv_default = view.findViewById(R.id.tv_default);
            tv_address = view.findViewById(R.id.tv_address);
            cb_defaultAddress = view.findViewById(R.id.cb_defaultAddress);
            ll_delete = view.findViewById(R.id.ll_delete);
            ll_edit = view.findViewById(R.id.ll_edit);
            ll_select_defaultAddress = view.findViewById(R.id.ll_select_defaultAddress);
        }
    }
}
