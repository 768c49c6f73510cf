/*
 * Shows a month calendar in a bottom sheet where the user picks a start and end day for a
 * case-list request, then hands the updated request back through a CaseFilterInterface. The
 * constructor seeds three shared Calendars from the request's yyyy-MM-dd strings: the month on
 * display, the start bound and the end bound, with zero milliseconds marking an unset bound. After
 * the view exists, each day tap reaches datePickerListener, which moves one bound, pushes both
 * bounds to the adapter and re-evaluates the update button. That button stays inactive while the
 * picked range matches the request; once active, a press writes the range back and closes the
 * sheet.
 */
package io.lorrevex.onetalk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.adapter.DateRangeAdapter;
import io.lorrevex.onetalk.listener.CaseFilterInterface;
import io.lorrevex.onetalk.listener.DatePickerInterface;
import io.lorrevex.onetalk.model.request.GetCaseListRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class DateRangePickerBottomSheetFragment extends BottomSheetDialogFragment {

    private DateRangeAdapter adapter;
    /**
     * Month the grid displays; the prev/next buttons shift it and updateCalendar reads its month
     * and year for the title.
     */
    private Calendar currentDate;
    /**
     * Zero milliseconds means unset here and in endDate; the tap logic, clearFilter,
     * checkUpdateFilterButton and updateFilter all rely on that marker.
     */
    private Calendar startDate;
    private Calendar endDate;
    /**
     * Final and set only by constructors, so a framework re-creation cannot restore the caller's
     * listener.
     */
    private final CaseFilterInterface listener;
    /**
     * updateFilter modifies this same instance before passing it to the listener, so the caller's
     * request changes in place.
     */
    private GetCaseListRequest caseListFilter;

    /**
     * The framework re-creates fragments through a public no-arg constructor. This one uses an
     * empty request and a listener that falls back to the interface default, so onCreate closes a
     * re-created sheet: no caller would get its range.
     */
    public DateRangePickerBottomSheetFragment() {
        this(new GetCaseListRequest(), new CaseFilterInterface() {
            @Override
            public void onUpdateFilter(GetCaseListRequest request) {
                CaseFilterInterface.super.onUpdateFilter(request);
            }
        });
    }

    /**
     * The sheet opens on the end date's month, else the start date's month, else the current
     * month; a request with only a start date opens on that start's month. Strings are parsed with
     * the device's default locale, and a malformed string aborts construction through rethrow.
     */
    public DateRangePickerBottomSheetFragment(GetCaseListRequest caseListFilter, CaseFilterInterface listener) {
        this.caseListFilter = caseListFilter;
        this.listener = listener;

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            currentDate = Calendar.getInstance();
            Date initialDate = null;
            if (!TextUtils.isEmpty(this.caseListFilter.getEndDate())) {
                initialDate = df.parse(this.caseListFilter.getEndDate());
            } else if (!TextUtils.isEmpty(this.caseListFilter.getStartDate())) {
                initialDate = df.parse(this.caseListFilter.getStartDate());
            }
            currentDate.setTimeInMillis(initialDate != null ? initialDate.getTime() : System.currentTimeMillis());
            startDate = Calendar.getInstance();
            // An empty string gives null here, which becomes the zero-millisecond unset marker;
            // the end bound below follows the same rule.
            Date parsedStartDate = !TextUtils.isEmpty(this.caseListFilter.getStartDate()) ? df.parse(this.caseListFilter.getStartDate()) : null;
            startDate.setTimeInMillis(parsedStartDate != null ? parsedStartDate.getTime() : 0);
            endDate = Calendar.getInstance();
            Date parsedEndDate = !TextUtils.isEmpty(this.caseListFilter.getEndDate()) ? df.parse(this.caseListFilter.getEndDate()) : null;
            endDate.setTimeInMillis(parsedEndDate != null ? parsedEndDate.getTime() : 0);
        } catch (ParseException e) {
            // Propagated unchecked, the constructor declares no exceptions
            throw rethrow(e);
        }
    }

    /**
     * Decides which bound a tap moves. With nothing set, or a tap before the start, the start
     * moves. A tap after the end, or strictly between the bounds, moves the end. With the start on
     * day 10 and the end on day 20, tapping day 5 moves the start, tapping day 25 or day 15 moves
     * the end, and tapping day 10 or day 20 changes nothing.
     */
    private final DatePickerInterface datePickerListener = new DatePickerInterface() {
        @Override
        public void onDateSelected(int position, long timestamp) {
            if ((startDate.getTimeInMillis() == 0 && endDate.getTimeInMillis() == 0) || timestamp < startDate.getTimeInMillis()) {
                startDate.setTimeInMillis(timestamp);
            } else if (timestamp > endDate.getTimeInMillis() ||
                    (timestamp > startDate.getTimeInMillis() && timestamp < endDate.getTimeInMillis())) {
                endDate.setTimeInMillis(timestamp);
            }
            // Goes through the field, so after a month change the newest adapter built by
            // updateCalendar receives the bounds.
            adapter.setStartDate(startDate);
            adapter.setEndDate(endDate);
            adapter.notifyDataSetChanged();
            checkUpdateFilterButton();
        }
    };

    /**
     * Dereferences getView(), so it must only run after onViewCreated; its callers are the tap
     * listener and clearFilter. The button is inactive only when both formatted bounds equal the
     * request's strings and neither side pairs an empty request string with an unset bound; any
     * other state enables it. Each call replaces the click listener, so the latest evaluation
     * decides what a press does.
     */
    private void checkUpdateFilterButton() {
        String updatedStartDate = TAPTimeFormatter.formatTime(startDate.getTimeInMillis(), "yyyy-MM-dd");
        String updatedEndDate = TAPTimeFormatter.formatTime(endDate.getTimeInMillis(), "yyyy-MM-dd");
        if (Objects.equals(caseListFilter.getStartDate(), updatedStartDate) &&
                Objects.equals(caseListFilter.getEndDate(), updatedEndDate) &&
                (!Objects.equals(caseListFilter.getStartDate(), "") || startDate.getTimeInMillis() != 0) &&
                (!Objects.equals(caseListFilter.getEndDate(), "") || endDate.getTimeInMillis() != 0)) {
            ((TextView) getView().findViewById(R.id.tv_button_update_filter))
                    .setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.transparentBlack1920));
            ((TextView) getView().findViewById(R.id.tv_button_update_filter))
                    .setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.bg_button_inactive));
            ((TextView) getView().findViewById(R.id.tv_button_update_filter)).setOnClickListener(v -> {
                // Filter unchanged, button is inactive
            });
        } else {
            ((TextView) getView().findViewById(R.id.tv_button_update_filter))
                    .setTextColor(ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.tapWhite));
            ((TextView) getView().findViewById(R.id.tv_button_update_filter))
                    .setBackground(ContextCompat.getDrawable(Objects.requireNonNull(getContext()), R.drawable.tap_bg_button_active_ripple));
            ((TextView) getView().findViewById(R.id.tv_button_update_filter)).setOnClickListener(v -> {
                updateFilter();
            });
        }
    }

    /**
     * Returns to the current month with both bounds unset and rebuilds the adapter so no highlight
     * remains; the request itself stays untouched until the update button is pressed.
     */
    private void clearFilter() {
        currentDate.setTimeInMillis(System.currentTimeMillis());
        startDate.setTimeInMillis(0);
        endDate.setTimeInMillis(0);
        updateCalendar();
        checkUpdateFilterButton();
    }

    private void initView() {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        updateCalendar();

        RecyclerView rvCalendar = getView().findViewById(R.id.rv_calendar_grid);
        // Seven columns lay the days out as week rows. An IndexOutOfBoundsException during child
        // layout is printed and swallowed instead of propagating.
        rvCalendar.setLayoutManager(new GridLayoutManager(getActivity(), 7, GridLayoutManager.VERTICAL, false) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        ((ImageView) getView().findViewById(R.id.iv_button_close)).setOnClickListener(v -> dismiss());
        ((ImageView) getView().findViewById(R.id.iv_button_prev_month)).setOnClickListener(v -> showPreviousMonth());
        ((ImageView) getView().findViewById(R.id.iv_button_next_month)).setOnClickListener(v -> showNextMonth());
        ((TextView) getView().findViewById(R.id.tv_button_clear_filter)).setOnClickListener(v -> clearFilter());
    }

    private void showNextMonth() {
        // Calendar.add carries into the year, so moving forward from December shows January of the
        // next year, and back from January shows the previous December.
        currentDate.add(Calendar.MONTH, 1);
        updateCalendar();
    }

    private void showPreviousMonth() {
        currentDate.add(Calendar.MONTH, -1);
        updateCalendar();
    }

    /**
     * Each call builds a new adapter from the current month and bounds and installs it on the
     * grid, so month changes and clearing both redraw everything shown.
     */
    private void updateCalendar() {
        adapter = new DateRangeAdapter(currentDate, startDate, endDate, datePickerListener);
        RecyclerView gridView = getView().findViewById(R.id.rv_calendar_grid);
        gridView.setAdapter(adapter);
        String monthName;
        // Names come from string resources; while the fragment has no context the name stays null.
        switch (currentDate.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                monthName = getContext() != null ? getContext().getString(R.string.january) : null;
                break;
            case Calendar.FEBRUARY:
                monthName = getContext() != null ? getContext().getString(R.string.february) : null;
                break;
            case Calendar.MARCH:
                monthName = getContext() != null ? getContext().getString(R.string.march) : null;
                break;
            case Calendar.APRIL:
                monthName = getContext() != null ? getContext().getString(R.string.april) : null;
                break;
            case Calendar.MAY:
                monthName = getContext() != null ? getContext().getString(R.string.may) : null;
                break;
            case Calendar.JUNE:
                monthName = getContext() != null ? getContext().getString(R.string.june) : null;
                break;
            case Calendar.JULY:
                monthName = getContext() != null ? getContext().getString(R.string.july) : null;
                break;
            case Calendar.AUGUST:
                monthName = getContext() != null ? getContext().getString(R.string.august) : null;
                break;
            case Calendar.SEPTEMBER:
                monthName = getContext() != null ? getContext().getString(R.string.september) : null;
                break;
            case Calendar.OCTOBER:
                monthName = getContext() != null ? getContext().getString(R.string.october) : null;
                break;
            case Calendar.NOVEMBER:
                monthName = getContext() != null ? getContext().getString(R.string.november) : null;
                break;
            case Calendar.DECEMBER:
                monthName = getContext() != null ? getContext().getString(R.string.december) : null;
                break;
            default:
                monthName = "";
                break;
        }
        ((TextView) getView().findViewById(R.id.tv_month_year)).setText(String.format("%s %d", monthName, currentDate.get(Calendar.YEAR)));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_sheet_date_range_picker, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.TransparentBottomSheetDialogTheme);
        // A non-null state means the framework re-created the sheet without the caller's request
        // and listener, so it closes at once.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView needs getView(), which is non-null only once onCreateView has returned.
        initView();
    }

    /**
     * An unset bound becomes an empty string, so clearing both bounds and pressing update sends a
     * request with both dates empty. The listener is notified before the sheet dismisses.
     */
    private void updateFilter() {
        GetCaseListRequest updatedFilter = caseListFilter;
        if (startDate.getTimeInMillis() > 0) {
            updatedFilter.setStartDate(TAPTimeFormatter.formatTime(startDate.getTimeInMillis(), "yyyy-MM-dd"));
        } else {
            updatedFilter.setStartDate("");
        }
        if (endDate.getTimeInMillis() > 0) {
            updatedFilter.setEndDate(TAPTimeFormatter.formatTime(endDate.getTimeInMillis(), "yyyy-MM-dd"));
        } else {
            updatedFilter.setEndDate("");
        }
        listener.onUpdateFilter(updatedFilter);
        dismiss();
    }

    /**
     * The cast to the type parameter is erased, so the checked exception is thrown unchanged
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * rethrow(e); the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
