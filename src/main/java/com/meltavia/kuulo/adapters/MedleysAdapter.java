/*
 * Shows recent medleys followed by bookmarked ones as a single RecyclerView list, with each row
 * drawn as a strip of effect icons. Positions below recents.size() map to recents, and the rest
 * map to bookmarked, offset by that size. getItemViewType records which list a row comes from, and
 * the holder keeps that type for later lookups. Each bind sorts the effects loudest first, draws
 * at most ten icons with dimming from the fifth on, and puts a section header on the first row of
 * each non-empty list. A tap copies the medley and posts the copy on the event bus.
 */
package com.meltavia.kuulo.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meltavia.kuulo.R;
import com.meltavia.kuulo.Utils;
import com.meltavia.kuulo.events.EventBus;
import com.meltavia.kuulo.events.Events;
import com.meltavia.kuulo.models.Effect;
import com.meltavia.kuulo.models.Medley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class MedleysAdapter extends RecyclerView.Adapter<MedleysAdapter.ViewHolder> {

    /**
     * Upper bound on icons drawn per row. Only the first EFFECTS_NUMBER_FULL_ALPHA of them are
     * fully opaque.
     */
    private static final int EFFECT_NUMBER_TOTAL = 10;
    private static final int EFFECTS_NUMBER_FULL_ALPHA = 4;

    private static final int RECENT = 1;
    private static final int BOOKMARK = 2;

    private Context context;
    private LayoutInflater inflater;

    /**
     * Both lists are kept as passed in, not copied, so item count and positions follow the
     * caller's lists.
     */
    private LinkedList<Medley> recents;
    private List<Medley> bookmarked;

    public MedleysAdapter(LinkedList<Medley> recents, List<Medley> bookmarked) {
        this.recents = recents;
        this.bookmarked = bookmarked;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater and context are taken from the first parent and reused. onBindViewHolder
        // depends on both, and RecyclerView creates a holder before it binds one.
        if (inflater == null) {
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        View v = inflater.inflate(R.layout.medley, parent, false);
        return new ViewHolder(v, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 recents and 2 bookmarks, positions 0 to 2 are RECENT and 3 to 4 are
        // BOOKMARK.
        if (position < recents.size()) {
            return RECENT;
        } else {
            return BOOKMARK;
        }
    }

    private Comparator<Effect> effectComparator = new Comparator<Effect>() {
        @Override
        public int compare(Effect lhs, Effect rhs) {
            // Sorts by volume, highest first: compare(70, 30) gives 30 - 70 = -40, so the louder
            // effect comes first.
            return rhs.getVolume() - lhs.getVolume();
        }
    };

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Medley medley = getItem(holder.viewType, position);

        List<Effect> effects = medley.getEffectList();
        // Sorting effects from highest volume setting to lowest
        Collections.sort(effects, effectComparator);

        // Holders are recycled, so icons from the previously bound medley must be removed before
        // new ones are added.
        holder.effectsContainer.removeAllViews();

        for (int i = 0; i < Math.min(EFFECT_NUMBER_TOTAL, effects.size()); i++) {
            ImageView view = (ImageView)inflater.inflate(R.layout.sound_effect_small, holder.effectsContainer, false);
            Effect effect = effects.get(i);
            int pictureResId = Utils.getPictureForSound(context, true /*force visible*/, effect.getSound());
            // Icons 0 to 3 stay opaque. Icon 4 gets 0.8, icon 5 gets 0.6, and each later icon is
            // 0.2 lower.
            if (i >= EFFECTS_NUMBER_FULL_ALPHA) {
                view.setAlpha(0.8f - (i - EFFECTS_NUMBER_FULL_ALPHA) * 0.2f);
            } // next are a little bit dimmed
            holder.effectsContainer.addView(view);
            view.setImageResource(pictureResId);
        }

        // When recents is empty, position 0 equals recents.size(), so the bookmark header lands on
        // the first row instead.
        if (position == 0 && recents.size() > 0) {
            holder.sectionTitleText.setVisibility(View.VISIBLE);
            holder.sectionTitleText.setText(R.string.recent_medleys_list_title);
        } else if (position == recents.size() && bookmarked.size() > 0){
            holder.sectionTitleText.setVisibility(View.VISIBLE);
            holder.sectionTitleText.setText(R.string.bookmarked_medleys_list_title);
        } else {
            holder.sectionTitleText.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return recents.size() + bookmarked.size();
    }

    private Medley getItem(int viewType, int position){
        // For BOOKMARK the index is shifted back by the recents count; for example, position 4
        // with 3 recents reads bookmarked.get(1).
        return (viewType == RECENT) ? recents.get(position) : bookmarked.get(position - recents.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.effects_container)
        ViewGroup effectsContainer;

        @Bind(R.id.section_title_text)
        TextView sectionTitleText;

        /**
         * Set from the view type at creation. RecyclerView reuses a holder only for rows of the
         * same type, so getItem picks the right list.
         */
        private int viewType;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.medley_content)
        public void medleyClick() {
            Medley medley = getItem(viewType, getLayoutPosition());

            // The event carries new Medley and Effect objects rather than the ones backing the
            // rows. Bookmark state comes from list membership, which uses equals, and each effect
            // keeps its sound and volume but points at the copy.
            Medley medleyToPlay = new Medley();
            medleyToPlay.setBookmarked(bookmarked.contains(medley));
            medleyToPlay.setId(medley.getId());

            List<Effect> effects = new ArrayList<>();
            for (Effect effect : medley.getEffectList()) {
                Effect ef = new Effect();
                ef.setSound(effect.getSound());
                ef.setVolume(effect.getVolume());
                ef.setMedley(medleyToPlay);
                effects.add(ef);
            }
            medleyToPlay.setEffectList(effects);
            EventBus.getBus().post(new Events.ChooseMedleyEvent(medleyToPlay));
        }
    }
}
