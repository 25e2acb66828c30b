package com.dalmetra.app107810.Home.activity

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dalmetra.app107810.ForcedUpdateChecker
import com.dalmetra.app107810.ModelClasses.StoreModel.BaseStyle
import com.dalmetra.app107810.R
import com.dalmetra.app107810.Utils.Helper
import com.dalmetra.app107810.Utils.Network.NetworkCall
import com.dalmetra.app107810.Utils.SharedPreference
import com.dalmetra.app107810.constants.Constants
import com.dalmetra.app107810.drawer.data.BaseItem
import com.dalmetra.app107810.drawer.views.LevelBeamView
import com.dalmetra.app107810.presenter.ScreenRemove
import com.dalmetra.app107810.structure.ItemInfo
import com.dalmetra.app107810.structure.MultiLevelListAdapter

class HomeActivity : AppCompatActivity(), View.OnClickListener, NetworkCall.MyNetworkCallBack,
        ForcedUpdateChecker.OnUpdateNeededListener,
        BottomNavigationView.OnNavigationItemSelectedListener, ScreenRemove {

    companion object

    private lateinit var context: Context
    var first: String? = ""
    private var nav_mail: ImageView? = null
    private var baseStyle: BaseStyle? = null

    private inner class ListAdapter : MultiLevelListAdapter() {
        override fun getViewForObject(`object`: Any, convertView: View?, itemInfo: ItemInfo): View {
            var holder: ViewHolder? = null
            var v = convertView

            // A fresh view is inflated only when there is nothing to recycle. The holder is stored
            // in the tag so that later calls skip findViewById; every visual property set below
            // must be reset on each call because a recycled view keeps the previous row's state.
            if (v == null) {
                holder = ViewHolder()
                v = LayoutInflater.from(this@HomeActivity).inflate(R.layout.data_item, null)
                holder.nameView = v!!.findViewById(R.id.dataItemName)

                // Right-to-left text for Arabic, Persian and Hebrew
                if (first!!.equals("ar") || first!!.equals("fa") || first!!.equals("iw")) {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_RTL
                } else {
                    holder.nameView!!.textDirection = View.TEXT_DIRECTION_INHERIT
                }

                holder.arrowView = v.findViewById(R.id.dataItemArrow)
                holder.ImageView = v.findViewById(R.id.dataItemImage)
                holder.mainLay = v.findViewById(R.id.mainLay)
                holder.underlineLay = v.findViewById(R.id.underLinelay)
                holder.upperPartitionLineLay = v.findViewById(R.id.upperPartitionLineLay)
                holder.ll_sideline = v.findViewById(R.id.ll_sideline)
                // New rows start with both partition lines hidden and the main layout shown; each
                // branch below then sets these again for its own row type.
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                v.tag = holder
            } else {
                holder = v.tag as ViewHolder
            }
            holder!!.nameView!!.text = (`object` as BaseItem).name
            holder.nameView!!.setTextColor(ContextCompat.getColor(applicationContext,R.color.innerPrimaryTxtColor))

            // A missing style is replaced by a default BaseStyle so that colour lookups below can
            // proceed; the colours then depend on what Helper.colorcodeverify returns for its
            // fields.
            if (baseStyle == null) {
                baseStyle = BaseStyle()
            }
            // Color.parseColor throws on a malformed string, so every colour passes through
            // Helper.colorcodeverify first.
            v!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            holder.underlineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            holder.upperPartitionLineLay!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

            val plainName: String?

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY exists only from API 24; older releases use the
                // single-argument overload with the same legacy parsing.
                plainName = Html.fromHtml(getname, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                plainName = Html.fromHtml(getname).toString()
            }

            // Level-0 rows get the primary header colour here again, after the unconditional
            // assignment above.
            if (itemInfo.level == 0) {
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
            }

            // Level-0 rows are matched by their display text against string resources, so renaming
            // a resource string or translating it differently from the item names silently drops
            // the row into the generic level-0 branch.
            if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.call)){
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE

                try {
                    // A blank business phone hides the whole call row. A null anywhere in the
                    // chain makes the comparison false, so the row stays visible; any exception
                    // also falls back to visible.
                    if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_phone?.equals("") == true){
                        holder.mainLay!!.visibility = View.GONE
                    }else{
                        holder.mainLay!!.visibility = View.VISIBLE
                    }
                }catch (e:java.lang.Exception){
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val img =resources.getDrawable(R.drawable.nav_headphones)
                img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = img

            }else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.userEmail)){
                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // Unlike the phone check, a null email gives null.equals(""), which is false, so
                // the row stays visible; only an empty string hides it.
                if(SharedPreference.getInstance().selectedStore?.theme?.app_settings?.app_business_details?.business_contact_email.equals("")){
                    holder.mainLay!!.visibility = View.GONE
                }else{
                    holder.mainLay!!.visibility = View.VISIBLE
                }
                val img =resources.getDrawable(R.drawable.nav_mail)
                img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = img
            } 
            else if (itemInfo.level == 0 && (`object` as BaseItem).name==plainName) {

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

            } else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.share)) {

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.underlineLay!!.visibility = View.GONE
                holder.ImageView!!.visibility = View.VISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // Sharing is hidden only when the flag is exactly 0; a null store or setting
                // leaves the share row visible.
                if (SharedPreference.getInstance().selectedStore?.theme?.app_settings?.general_settings?.app_share_allowed_bool==0) {
                    holder.mainLay!!.visibility = View.GONE
                } else {
                    holder.mainLay!!.visibility = View.VISIBLE

                }
                val img =resources.getDrawable(R.drawable.nav_heart)
                img.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = img

            } else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.Blogs)) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                holder.ImageView!!.background = null
                holder.ImageView!!.visibility = View.GONE

            }
            else if (itemInfo.level == 0 && (`object` as BaseItem).name==context.resources.getString(R.string.Login)) {

                // The login row is hidden in both branches, for guests and signed-in users alike;
                // only the icon handling differs.
                if (SharedPreference.getInstance().getBoolean(Constants.IS_GUEST, false)) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                    holder.mainLay!!.visibility = View.GONE
                    holder.underlineLay!!.visibility = View.GONE
                    holder.ImageView!!.background = null
                    holder.ImageView!!.visibility = View.GONE
                    holder.upperPartitionLineLay!!.visibility = View.GONE
                }

            } else if (itemInfo.level == 0) {

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                holder.ImageView!!.background = null
                holder.ImageView!!.visibility = View.GONE
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE

            } else if (itemInfo.level == 1) {

                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                // Levels 1 to 5 set a dash icon but keep it INVISIBLE rather than GONE, so the
                // space stays reserved and the text of nested rows lines up.
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE

            } else if (itemInfo.level == 2) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
                holder.upperPartitionLineLay!!.visibility = View.GONE
            } else if (itemInfo.level == 3) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                v.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color)))
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 4 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
            } else if (itemInfo.level == 5 && !itemInfo.isExpandable) {
                holder.mainLay!!.visibility = View.VISIBLE
                holder.underlineLay!!.visibility = View.GONE
                holder.upperPartitionLineLay!!.visibility = View.GONE
                val img = resources.getDrawable(R.drawable.ic_remove_white_24dp)
                img.setTint(ContextCompat.getColor(this@HomeActivity, R.color.white))
                holder.ImageView!!.background = img
                holder.ImageView!!.visibility = View.INVISIBLE
            }

            // Hides the icon for any cat above 14 and forces it visible for cat 0, overriding
            // whatever the level branch above chose; cats 1 to 14 keep that choice.
            if ((`object` as BaseItem).cat>14){
                holder.ImageView!!.visibility = View.GONE
            }else if ((`object` as BaseItem).cat==0){
                holder.ImageView!!.visibility = View.VISIBLE
            }
            if (itemInfo.isExpandable) {

                // An expanded or clicked parent gets the same primary header colour as every other
                // row, so this reassignment leaves the background unchanged.
                if (clickedObject != null && clickedObject == `object`) {
                    v.setBackgroundColor((Color.parseColor(Helper.colorcodeverify(baseStyle?.header_primary_color))))
                }

                holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))

                holder.arrowView!!.visibility = View.VISIBLE
                // The arrow points up when expanded and down when collapsed, and is tinted with
                // the secondary colour to match the text.
                val res = if (itemInfo.isExpanded) R.drawable.upppp else R.drawable.ic_keyboard_arrow_down_black_24dp
                holder.arrowView!!.setImageResource(res)
                val drawable = holder.arrowView!!.drawable
                drawable.setTint(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            } else {
                // Both branches set the same secondary colour, so non-expandable rows get
                // identical text colour at every level.
                if (itemInfo.level == 0) {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                } else {
                    holder.nameView!!.setTextColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
                }
                holder.arrowView!!.visibility = View.GONE
            }

            // The side line shows only while the row is expanded; because views are recycled, the
            // GONE branch is needed to clear a line left by a previous row.
            if (itemInfo.isExpanded){
                holder.ll_sideline!!.visibility = View.VISIBLE
                holder.ll_sideline!!.setBackgroundColor(Color.parseColor(Helper.colorcodeverify(baseStyle?.header_secondary_color)))
            }else{
                holder.ll_sideline!!.visibility = View.GONE
            }

            return v
        }

        private inner class ViewHolder {
            internal var nameView: TextView? = null
            internal var infoView: TextView? = null
            internal var ImageView: ImageView? = null
            internal var ll_sideline: LinearLayout? = null
            internal var arrowView: ImageView? = null
            internal var levelBeamView: LevelBeamView? = null
            internal var underlineLay: LinearLayout? = null
            internal var upperPartitionLineLay: LinearLayout? = null
            internal var mainLay: RelativeLayout? = null

        }
    }
}
