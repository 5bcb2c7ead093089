/*
 * Binds MergeDialog's static role lists to RecyclerView rows, showing a gender icon, name, level
 * and ID in each row and tinting any row whose flag in the shared isClicks list is true.
 * onCreateViewHolder stores the parent's context before building each ViewHolder, because the
 * holder's view lookups need it. Clicks and long clicks go to one optional listener, along with
 * the row's current layout position; the host updates isClicks and calls notifyDataSetChanged to
 * move the highlight.
 */
package com.plugin.fitfun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cundong.utils.ResourceUtil;
import com.myandroid.utils.Logcat;
import com.plugin.fitfun.view.MergeDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the roles held in MergeDialog's four static lists, one row per index, and highlights the
 * selected row. Index i of name, grade, id and sex must describe the same role.
 */
public class mergeInterfaceAdapter extends RecyclerView.Adapter<mergeInterfaceAdapter.ViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * Holds one selection flag per row, shared statically and rebuilt by each new adapter. Its
     * size is fixed at construction, so if name grows afterwards, binding a row past that size
     * throws.
     */
    public static List<Boolean> isClicks;

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearLayout;
        ImageView image;
        TextView name;
        TextView grade;
        TextView id;

        /**
         * Finds child views by resource name through mContext, so this works only after
         * onCreateViewHolder has set that field.
         */
        ViewHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(ResourceUtil.getId(mContext, "LinearLayout"));
            image = (ImageView) itemView.findViewById(ResourceUtil.getId(mContext, "image"));
            name = (TextView) itemView.findViewById(ResourceUtil.getId(mContext, "name"));
            grade = (TextView) itemView.findViewById(ResourceUtil.getId(mContext, "grade"));
            id =  (TextView) itemView.findViewById(ResourceUtil.getId(mContext, "id"));
            Logcat.showInfo("初始化RecyclerView界面");
        }
    }

    public mergeInterfaceAdapter(){
        //记录每项的选中状态
        isClicks = new ArrayList<Boolean>();
        // The list is sized from name at this moment, e.g. three roles give three false flags, so
        // the role lists must be filled before the adapter is built.
        for (int i = 0; i < MergeDialog.name.size(); i++) {
            isClicks.add(false);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,int viewType) {
        mContext = parent.getContext();
        View itemView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "merge_interface_item"), parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * 设置Value 和 用户事件
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Only the exact string "男" selects the man icon; any other value falls through to the
        // woman icon.
        if (MergeDialog.sex.get(position).equals("男")) {
            holder.image.setImageResource(ResourceUtil.getDrawableId(mContext, "merge_role_man"));
        }
        else {
            holder.image.setImageResource(ResourceUtil.getDrawableId(mContext, "merge_role_woman"));
        }
        holder.name.setText(MergeDialog.name.get(position));
        holder.grade.setText("LV:"+MergeDialog.grade.get(position));
        // getItemCount counts only name, so grade, id and sex must be at least as long.
        holder.id.setText("ID:"+MergeDialog.id.get(position));
        Logcat.showInfo("绑定RecyclerView数据");

        // Selected rows get a light orange background and all others white. Both branches set a
        // color because recycled views keep the previous row's color.
        if (isClicks.get(position)){
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFE0B2"));
        }else {
            holder.linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        /**
         * 设置点击事件
         */
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != onItemClickListener) {
                    // Reads the position at click time rather than the bound position, so a row
                    // that has moved since binding reports where it is now.
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView,pos);
                }
            }
        });
        /**
         * 设置长按事件
         */
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (null != onItemClickListener) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                }
                // Returning true consumes the long press even when no listener is set, so the
                // normal click does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null name list gives zero rows instead of throwing.
        return (MergeDialog.name == null) ? 0 : MergeDialog.name.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
        void onItemLongClick(View view, int postion);
    }
}
