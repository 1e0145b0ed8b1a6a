/*
 * Connects AddLimitActivity's layout to its @BindView fields and annotated handlers in the
 * ButterKnife style. The constructor looks up each required view in source by id and casts it into
 * the target's field. For the seven day labels and the two picker rows, it also keeps the view and
 * attaches a debouncing click listener that forwards to onClickOfDay, setHours or setMins.
 * outside_detector only gets a touch listener forwarding to onTouchOutsideRecyclerView. unbind
 * reverses all of this once: it clears the target's fields, detaches every listener it attached
 * and drops its own references, and a second call throws.
 */
package com.lorronia.screentime.activities;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.screentime.R;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

public class AddLimitActivity_ViewBinding implements Unbinder {
    /**
     * The activity receiving views and callbacks; unbind sets it to null, which marks the binding
     * as cleared.
     */
    private AddLimitActivity target;

    /**
     * Views that received listeners are kept in fields of their own so unbind can detach them
     * after the target's fields are cleared; outside_detector has no target field at all.
     */
    private View viewOutsideDetector;

    private View viewTvSun;

    private View viewTvMon;

    private View viewTvTues;

    private View viewTvFri;

    private View viewTvSat;

    private View viewLlSetHours;

    private View viewLlSetMinutes;

    private View viewTvWed;

    private View viewTvThur;

    /**
     * The suppression covers the lint warning about a touch listener on a view, raised for the
     * outside_detector listener below.
     */
    @SuppressLint("ClickableViewAccessibility")
    @UiThread
    public AddLimitActivity_ViewBinding(final AddLimitActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source, with the description string
        // naming the field and method, so a layout mismatch surfaces here rather than as a later
        // null.
        view = Utils.findRequiredView(source, R.id.tvSun, "field 'tvSun' and method 'onClickOfDay'");
        target.tvSun = Utils.castView(view, R.id.tvSun, "field 'tvSun'", TextView.class);
        viewTvSun = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread has handled
        // the previous one, so a rapid double tap does not flip a day twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        // The other six day labels are wired the same way, all to the single onClickOfDay, which
        // tells them apart by view id.
        view = Utils.findRequiredView(source, R.id.tvMon, "field 'tvMon' and method 'onClickOfDay'");
        target.tvMon = Utils.castView(view, R.id.tvMon, "field 'tvMon'", TextView.class);
        viewTvMon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvTues, "field 'tvTues' and method 'onClickOfDay'");
        target.tvTues = Utils.castView(view, R.id.tvTues, "field 'tvTues'", TextView.class);
        viewTvTues = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvWed, "field 'tvWed' and method 'onClickOfDay'");
        target.tvWed = Utils.castView(view, R.id.tvWed, "field 'tvWed'", TextView.class);
        viewTvWed = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvThur, "field 'tvThur' and method 'onClickOfDay'");
        target.tvThur = Utils.castView(view, R.id.tvThur, "field 'tvThur'", TextView.class);
        viewTvThur = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvFri, "field 'tvFri' and method 'onClickOfDay'");
        target.tvFri = Utils.castView(view, R.id.tvFri, "field 'tvFri'", TextView.class);
        viewTvFri = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tvSat, "field 'tvSat' and method 'onClickOfDay'");
        target.tvSat = Utils.castView(view, R.id.tvSat, "field 'tvSat'", TextView.class);
        viewTvSat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickOfDay(v);
            }
        });
        // Both picker rows forward to handlers that take no arguments and do not use the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.llSetHours, "field 'llSetHours' and method 'setHours'");
        target.llSetHours = Utils.castView(view, R.id.llSetHours, "field 'llSetHours'", LinearLayout.class);
        viewLlSetHours = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setHours();
            }
        });
        // tvHours, tvMinutes and rvSelectTime are only assigned, with no listener, so no view
        // reference is kept for them.
        target.tvHours = Utils.findRequiredViewAsType(source, R.id.tvHours, "field 'tvHours'", TextView.class);
        view = Utils.findRequiredView(source, R.id.llSetMinutes, "field 'llSetMinutes' and method 'setMins'");
        target.llSetMinutes = Utils.castView(view, R.id.llSetMinutes, "field 'llSetMinutes'", LinearLayout.class);
        viewLlSetMinutes = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setMins();
            }
        });
        target.tvMinutes = Utils.findRequiredViewAsType(source, R.id.tvMinutes, "field 'tvMinutes'", TextView.class);
        target.rvSelectTime = Utils.findRequiredViewAsType(source, R.id.rvSelectTime, "field 'rvSelectTime'", CustomRecyclerView.class);
        // The listener returns the handler's result, and since that is always true the detector
        // consumes the touch.
        view = Utils.findRequiredView(source, R.id.outside_detector, "method 'onTouchOutsideRecyclerView'");
        viewOutsideDetector = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return target.onTouchOutsideRecyclerView(event);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddLimitActivity target = this.target;
        // Guards against unbinding twice; clearing this.target right after makes any later call
        // throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the bound view fields so the activity no longer holds these views; its other
        // fields are left alone.
        target.tvSun = null;
        target.tvMon = null;
        target.tvTues = null;
        target.tvWed = null;
        target.tvThur = null;
        target.tvFri = null;
        target.tvSat = null;
        target.llSetHours = null;
        target.tvHours = null;
        target.llSetMinutes = null;
        target.tvMinutes = null;
        target.rvSelectTime = null;

        // Detaches each listener before dropping the reference, so the views no longer call back
        // into the activity.
        viewTvSun.setOnClickListener(null);
        viewTvSun = null;
        viewTvMon.setOnClickListener(null);
        viewTvMon = null;
        viewTvTues.setOnClickListener(null);
        viewTvTues = null;
        viewTvWed.setOnClickListener(null);
        viewTvWed = null;
        viewTvThur.setOnClickListener(null);
        viewTvThur = null;
        viewTvFri.setOnClickListener(null);
        viewTvFri = null;
        viewTvSat.setOnClickListener(null);
        viewTvSat = null;
        viewLlSetHours.setOnClickListener(null);
        viewLlSetHours = null;
        viewLlSetMinutes.setOnClickListener(null);
        viewLlSetMinutes = null;
        viewOutsideDetector.setOnTouchListener(null);
        viewOutsideDetector = null;
    }
}
