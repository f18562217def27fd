/*
 * Binds review entries to list rows showing the reviewer's avatar, name, date and comment text.
 * Each row's views are cached in a holder stored as the view tag.
 */
package gallanex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelor.shanshanpendi.R;
import com.ixbelor.shanshanpendi.base.BaseGlide;
import com.ixbelor.shanshanpendi.base.BaseListAdapter;
import com.ixbelor.shanshanpendi.r4.studio.entity.ScoringModule;
import com.ixbelor.shanshanpendi.ui.widgets.CircleImageView;

/**
 * 评论列表
 */
public class AdapterScoringList extends BaseListAdapter<ScoringModule> {
    public AdapterScoringList(Context _context) {
        super(_context);
    }

    @Override
    public View getView(int _position, View _view, ViewGroup _viewgroup){
        // Kept only when a new row is inflated; for a recycled row it is replaced by the holder
        // read back from the tag.
        Hodler _hodler = new Hodler();
        if(_view == null){
            _view = mInflater.inflate(R.layout.item_product_evaluate, null);
            _hodler.civ_head_evaluate = (CircleImageView) _view.findViewById(R.id.civ_head_evaluate);
            _hodler.txt_evaluate_name = (TextView) _view.findViewById(R.id.txt_evaluate_name);
            _hodler.txt_evaluate_time = (TextView) _view.findViewById(R.id.txt_evaluate_time);
            _hodler.txt_evaluate_base = (TextView) _view.findViewById(R.id.txt_evaluate_base);
            _view.setTag(_hodler);
        }
        _hodler = (Hodler) _view.getTag();
        ScoringModule scoringModule = getItem(_position);
        // An empty avatar clears the image, so a recycled row does not keep the previous
        // reviewer's picture.
        if (!TextUtils.isEmpty(scoringModule.getHeadportrait())) {
            BaseGlide.image(mContext, _hodler.civ_head_evaluate, scoringModule.getHeadportrait());
        } else {
            _hodler.civ_head_evaluate.setImageDrawable(null);
        }

        // Anonymous reviews ("Y") show only the first and last character, e.g. "abcd" becomes
        // "a...d" and "a" becomes "a...a". An empty name is shown as it is.
        if (scoringModule.getIsanonymous().equals("Y") && !TextUtils.isEmpty(scoringModule.getScoringbyname())) {
            _hodler.txt_evaluate_name.setText(
                    scoringModule.getScoringbyname().substring(0, 1) + "..." +
                            scoringModule.getScoringbyname().substring(scoringModule.getScoringbyname().length()-1, scoringModule.getScoringbyname().length()));
        } else {
            _hodler.txt_evaluate_name.setText(scoringModule.getScoringbyname());
        }

        if (scoringModule.getScoringdate()!=null){
            // Keeps only the first ten characters of the stored date string, which must be at
            // least that long or substring throws.
            _hodler.txt_evaluate_time.setText(scoringModule.getScoringdate().substring(0, 10));
        } else {
            // Cleared explicitly so a recycled row does not show the previous entry's date.
            _hodler.txt_evaluate_time.setText("");
        }

        _hodler.txt_evaluate_base.setText(scoringModule.getComment());

        return _view;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class Hodler {
        public TextView txt_evaluate_base;

        public TextView txt_evaluate_time;

        public TextView txt_evaluate_name;

        public CircleImageView civ_head_evaluate;
    }

}
