/*
 * Adapts a list of CountryData rows for a sticky-header list, grouping rows by the first character
 * of their name. The constructor and setDynamicData both rebuild mapPosList, which maps each
 * uppercase first letter to the row where its run starts, so getMapPostionList can jump to a
 * letter. getHeaderId gives every row of a run the same id, using lastHeader and lastposition as a
 * cache, and getHeaderView shows that letter. A type of 1 makes rows show the flag and dial code
 * with a wider separator indent, and selectedIndex marks one row with a check.
 */
package com.calranex.driver.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.R;
import com.calranex.driver.Uitlity.StringMatcher;

import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CountryListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater mInflater;

    private Context mContext;
    private List<CountryData> list;
    private String mCountryId = "";
    private Filter filter;
    /**
     * Row that shows the check mark; -1 means no row, and setSelectedIndex rebinds the rows
     * whenever it changes.
     */
    int selectedIndex = -1;
    /**
     * Maps an uppercase first letter to the first row of its run. If a letter appears in two
     * separate runs, the later run's index overwrites the earlier one.
     */
    private HashMap<String, Integer> mapPosList = new HashMap<String, Integer>();

    /**
     * lastHeader and lastposition hold the letter and starting row of the run getHeaderId resolved
     * last; both are reset whenever the list is replaced, because a cached start row points into
     * the old list.
     */
    String lastHeader = "";

    int lastposition;

    int type = 0;

    /**
     * Left margin of each row's separator, in pixels: 50dp when type is 1, otherwise 10dp.
     */
    int marginInPx = 0;

    private AQuery mAquery;

    public CountryListAdapter(Context pContext, List<CountryData> pList, int type) {

        mContext = pContext;
        list = pList;
        lastposition = 0;
        lastHeader = "";
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAquery = new AQuery(mContext);

        if (type == 1) {
            // applyDimension scales dp by screen density and the cast drops the fraction, so 50dp
            // at density 1.5 gives 75 px.
            marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());
        } else {
            marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        }

        mapPosList.clear();

        // s holds the letter of the current run. A row opens a new run when its first letter does
        // not match s according to StringMatcher, and row 0 always opens one. Rows with an empty
        // name are skipped and leave s unchanged. For "Albania", "Algeria", "Belgium" the map
        // becomes A→0, B→2.
        if (list.size() > 0) {

            String s = "";
            if (list.get(0).getC_name().length() > 0) {
                s = String.valueOf(list.get(0).getC_name().charAt(0));
            }

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getC_name().length() > 0 && (StringMatcher.match(String.valueOf(list.get(i).getC_name().charAt(0)), String.valueOf(s)) == false || i == 0)) {

                    String strLeter = "";
                    if (list.get(i).getC_name().length() > 0) {
                        strLeter = String.valueOf(list.get(i).getC_name().toUpperCase().charAt(0));
                    }

                    mapPosList.put(strLeter, i);

                    if (list.get(i).getC_name().length() > 0) {
                        s = String.valueOf(list.get(i).getC_name().toUpperCase().charAt(0));
                    } else {
                        s = "";
                    }
                }
            }
        }

        this.type = type;
    }

    /**
     * @param str (string param)
     * @return return position of selected string
     */
    public int getMapPostionList(String str) {
        // Keys are single uppercase letters, so callers must pass uppercase. A key that
        // StringMatcher counts as the same letter (the alef forms) is found too. Returns -1 when
        // no row starts with that letter.
        for (String mKey : mapPosList.keySet()) if (StringMatcher.match(mKey, str)) return mapPosList.get(mKey);
        if (mapPosList.containsKey(str))
            return mapPosList.get(str);
        else
            return -1;
    }

    /**
     * @param pList - list of new items
     */
    public void setDynamicData(List<CountryData> pList, int type) {
        this.list = pList;
        lastposition = 0;
        lastHeader = "";
        this.type = type;

        if (type == 1) {
            marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());
        } else {
            marginInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics());
        }

        mapPosList.clear();

        // This rebuild reads charAt(0) with no length check, so every name in pList must be
        // non-empty here, or a StringIndexOutOfBoundsException is thrown.
        if (list.size() > 0) {
            String s = String.valueOf(list.get(0).getC_name().charAt(0));
            for (int i = 0; i < list.size(); i++) {
                if (StringMatcher.match(String.valueOf(list.get(i).getC_name().charAt(0)), String.valueOf(s)) == false || i == 0) {
                    String strLeter = String.valueOf(list.get(i).getC_name().toUpperCase().charAt(0));
                    mapPosList.put(strLeter, i);
                    s = String.valueOf(list.get(i).getC_name().charAt(0));
                }
            }
        }

        // Rebinds the visible rows and headers against the new list, type and margin.
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Only one row can be checked, because getView hides the mark on every row except
     * selectedIndex.
     */
    public void setSelectedIndex(int pos) {
        selectedIndex = pos;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_country_item, null);
            mHolder = new ViewHolder();
            mHolder.imgCountryFlag = (ImageView) convertView.findViewById(R.id.img_single_country_flag);
            mHolder.txtCountryName = (TextView) convertView.findViewById(R.id.txt_single_country_name);
            mHolder.chk_checked = (ImageView) convertView.findViewById(R.id.chck_single_country_check);
            mHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout_single_main);

            mHolder.separator_line = (View) convertView.findViewById(R.id.separator_line);
            // The separator's own layout params are kept so each bind can change its margin in
            // place without looking them up again.
            mHolder.mlp = (ViewGroup.MarginLayoutParams) mHolder.separator_line.getLayoutParams();

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            // Set on every bind because a recycled row may still carry the margin from before a
            // setDynamicData call changed the type.
            mHolder.mlp.setMargins(marginInPx, 0, 0, 0);

            CountryData sgl_cntry = list.get(position);

            mHolder.txtCountryName.setText(sgl_cntry.getC_name());

            // With type 1, a dial code other than "0" is appended, so the name "Chile" with code
            // "56" shows "Chile (56)". Code "0" shows the name alone.
            if (type == 1) {
                if (!sgl_cntry.getCountry_code().equalsIgnoreCase("0")) {
                    mHolder.txtCountryName.setText(sgl_cntry.getC_name() + " (" + sgl_cntry.getCountry_code() + ")");
                }
            }

            // The separator is hidden above a header row so it does not run into the next section.
            // The last row has no next row and shows it, as the layout does.
            if (list.size() - 1 != position) {
                if (list.get(position + 1).isHeader()) {
                    mHolder.separator_line.setVisibility(View.GONE);
                } else {
                    mHolder.separator_line.setVisibility(View.VISIBLE);
                }
            } else {
                mHolder.separator_line.setVisibility(View.VISIBLE);
            }

            // The check and the flag are reset first on each bind so a recycled row does not keep
            // another row's state.
            mHolder.chk_checked.setVisibility(View.GONE);
            if (selectedIndex == position) {
                mHolder.chk_checked.setVisibility(View.VISIBLE);
                mHolder.chk_checked.setImageResource(R.drawable.ic_check);
            }

            mHolder.imgCountryFlag.setVisibility(View.GONE);
            if (type == 1) {
                mHolder.imgCountryFlag.setVisibility(View.VISIBLE);
            }
        }


        return convertView;
    }

    class HeaderViewHolder {
        TextView text_header;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.row_headerusercontact, parent, false);
            holder.text_header = (TextView) convertView.findViewById(R.id.txt_single_contact_section);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {

            // The header shows the first character as stored, not uppercased. With an empty name
            // the text is left as it was, so a recycled header view keeps its earlier letter.
            if (list.get(position).getC_name().length() > 0) {
                String headerText = String.valueOf(list.get(position).getC_name().charAt(0));
                holder.text_header.setText(headerText);
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        long reVal = 0;
        if (list.get(position).getC_name().length() > 0) {
            // A row whose first letter matches the cached one, ignoring case, reuses the cached
            // run start without scanning. This only holds when rows with the same letter are
            // contiguous, as in a sorted list.
            if (lastHeader.equalsIgnoreCase(String.valueOf(list.get(position).getC_name().charAt(0)))) {
                reVal = lastposition;
            } else {
                lastHeader = String.valueOf(list.get(position).getC_name().charAt(0));
                // For "Albania", "Algeria", "Bahamas", asking for row 1 first scans back and
                // returns 0. Row 0 then hits the cache and also gets 0, while row 2 starts a new
                // run and returns 2.
                lastposition = position;
                // The id is the run's first row, whichever row of the run is asked first.
                while (lastposition > 0 && list.get(lastposition - 1).getC_name().length() > 0
                        && lastHeader.equalsIgnoreCase(String.valueOf(list.get(lastposition - 1).getC_name().charAt(0))))
                    lastposition--;
                reVal = lastposition;
            }
        } else {
            // A row with an empty name gets its own position as id, so it forms a header group of
            // its own.
            reVal = position;
        }
        return reVal;
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById; mlp is the separator's live
     * layout params object and is edited in place.
     */
    private static class ViewHolder {
        TextView txtCountryName;
        ImageView imgCountryFlag;
        ImageView chk_checked;
        LinearLayout layout;
        View separator_line;
        ViewGroup.MarginLayoutParams mlp;
    }
}
