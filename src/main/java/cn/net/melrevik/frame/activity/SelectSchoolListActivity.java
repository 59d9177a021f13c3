/*
 * Shows a searchable, letter-indexed list of schools and reports the user's pick back to an
 * observer that the launching screen handed over by integer key. The list observer receives every
 * list update, whether it comes from a search query in the local database or from a server load. A
 * server load is filled by the adapter, sorted by pinyin and written over the school table in one
 * transaction before the observer receives it. The observer diffs the new list against the
 * adapter's current list. Choosing a school or pressing back runs callbackRefreshData, which emits
 * 200 or 400 to the launcher's observer, and then the screen finishes.
 */
package cn.net.melrevik.frame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.melrevik.ayzyjsxy.mobile.R;
import cn.net.melrevik.frame.BaseActivity;
import cn.net.melrevik.frame.FrameApplication;
import cn.net.melrevik.frame.abs.BaseCallback;
import cn.net.melrevik.frame.adapter.SchoolDividerItemDecoration;
import cn.net.melrevik.frame.adapter.SchoolItemDecoration;
import cn.net.melrevik.frame.adapter.SelectSchoolAdapter;
import cn.net.melrevik.frame.adapter.diff.SelectSchoolDiffUtil;
import cn.net.melrevik.frame.bean.RepSchoolList;
import cn.net.melrevik.frame.bean.SchoolBean;
import cn.net.melrevik.frame.db.dao.BaseSchoolDao;
import cn.net.melrevik.frame.db.pojo.School;
import cn.net.melrevik.frame.init.GreenDaoInit;
import cn.net.melrevik.frame.utils.HttpInterface;
import cn.net.melrevik.frame.utils.LoginUtils;
import cn.net.melrevik.frame.utils.SharedPreferencesUtils;
import cn.net.melrevik.frame.view.FrameFontTextView;

import com.android.tolin.frame.view.SideBarView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 选择院校
 */
public class SelectSchoolListActivity extends BaseActivity {

    private TextView tvPY;
    private SideBarView sideBar;

    private SelectSchoolAdapter selectSchoolAdapter;
    private SchoolItemDecoration mDecoration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the keyboard hidden when the screen opens, even though the layout contains a
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_config_list);
        // The order matters: the launcher's observer and the list observer must exist before
        // anything subscribes to them. initView must create selectSchoolAdapter before initData,
        // because the response callback and the list observer both use it.
        initIntent();
        initObserver();
        initNav();
        initSearch(); //搜索
        initView();
        initData();
    }

    /**
     * 接受 splashActivity 的  splashObserver2 通知
     */

    private Observer splashObserver2;

    private void initIntent() {
        // The launcher passes an integer key instead of the observer; -1 is used when the extra is
        // absent, and the key is resolved through the RxJava manager.
        int splashObserver2Code = getIntent().getIntExtra(getString(R.string.intent_extra_key_splash_observer2), -1);
        splashObserver2 = getRxJavaManager().getObserver(splashObserver2Code);
    }

    private void initObserver() {
        observer = new Observer<List<? extends School>>() {

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull List<? extends School> school) {
                // The diff compares the adapter's current list with the new one, with move
                // detection on, and sends item-level notifications to the adapter; only afterwards
                // is the new list stored as the adapter's data.
                DiffUtil.calculateDiff(new SelectSchoolDiffUtil(selectSchoolAdapter.getDatas(), school), true).dispatchUpdatesTo(selectSchoolAdapter);
                selectSchoolAdapter.setDatas(school);


            }

            // Errors are ignored, so a failed query or save leaves the shown list as it was.
            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void initSearch() {
        EditText etSearch = (EditText) this.findViewById(R.id.etSearchSchool);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change starts a new database query; s + "" turns the CharSequence
                // into a String.
                searchSchool(s + "");
            }

            /**
             * 查询学校
             */
            private void searchSchool(final String value) {
                // The LIKE query runs on the io scheduler and its result is delivered on the main
                // thread to the same observer the server load uses.
                Observable.create(new ObservableOnSubscribe<List<School>>() {

                    @Override
                    public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<School>> emitter) throws Exception {
                        List<School> schools = GreenDaoInit.getDaoSession().getSchoolDao().queryLike(value);
                        emitter.onNext(schools);
                        emitter.onComplete();
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private Observer<List<? extends School>> observer;

    /**
     * 从服务器加载
     */
    private void initData() {

        // The loading indicator is shown with empty text until the request succeeds or fails.
        showLoadingDialog(true).setTvLoadingText(""); //菊花转

        try {
            HttpInterface.requestSchoolList(getTActivity(), this.getContext(), new BaseCallback(this.getContext()) {

                @Override
                protected void failure(Call call, IOException e) throws Exception {
                    // The indicator is hidden before the base callback handles the failure.
                    showLoadingDialog(false);
                    super.failure(call, e);
                }

                @Override
                protected void response(Call call, Response response) throws Exception {
                    try {

                        showLoadingDialog(false);

                        super.response(call, response);

                        // The parsed payload is read only after super.response has run, and the
                        // cast expects a RepSchoolList.
                        List<SchoolBean> schoolBeans = ((RepSchoolList) getParserData().getDatas()).getSchools();
                        // 使用集合工具类排序
                        List<SchoolBean> schools = selectSchoolAdapter.filledData(schoolBeans);
                        // Sorting by the pinyin comparator keeps schools that share a first letter
                        // next to each other, so the side bar's first-position lookup lands at the
                        // start of a group.
                        Collections.sort(schools, new SelectSchoolAdapter.PinyinComparator());
                        saveToDb(schools);
                    } catch (Exception e) {
                        // Any exception from parsing, filling, sorting or saving is only printed;
                        // the indicator is already hidden by then.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // This path only covers exceptions thrown while issuing the request: the indicator is
            // hidden and an "error" toast is shown.
            e.printStackTrace();
            closeLoadingDialog();
        }

    }

    private void closeLoadingDialog() {
        showLoadingDialog(false); //隐藏菊花转
        Toast.makeText(this.getContext(),"error",Toast.LENGTH_SHORT).show();
    }

    private void saveToDb(final List<SchoolBean> schoolBeanList){
        // There is no subscribeOn, so the database work runs on whichever thread calls saveToDb,
        // here the HTTP callback; only delivery to the observer moves to the main thread.
        Observable.create(new ObservableOnSubscribe<List<? extends School>>() {
               @Override
               public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<? extends School>> emitter) throws Exception {
                   final BaseSchoolDao schoolDao = GreenDaoInit.getDaoSession().getSchoolDao();
                   // The delete and the save share one transaction, so the table ends up holding
                   // exactly the latest server list; if saving throws, nothing is emitted.
                   schoolDao.getDaoSession().runInTx(new Runnable() {

                       @Override
                       public void run() {
                           //now to save data to db
                           schoolDao.deleteAll();
                           schoolDao.saveRun(schoolBeanList);
                           emitter.onNext(schoolBeanList);
                           emitter.onComplete();
                       }
                   });
               }
           }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    private void initNav() {
        View nav = this.findViewById(R.id.includeNav);
        TextView tvNavHint = (TextView) nav.findViewById(R.id.tvNavHint);
        tvNavHint.setText(getString(R.string.navgiation_tool_bar_select_school));

        //設置右侧元素的不可視
        FrameFontTextView actvEleRight = (FrameFontTextView) nav.findViewById(R.id.actvEleRight);
        // The toolbar's right-hand element is hidden and the back arrow shown.
        actvEleRight.setVisibility(View.GONE);

        FrameFontTextView actvLeftArrow = (FrameFontTextView) this.findViewById(R.id.actvLeftArrow);
        actvLeftArrow.setVisibility(View.VISIBLE);

        actvLeftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going back passes null, which takes the config re-initialisation path and emits
                // 400 to the launcher before this screen closes.
                callbackRefreshData(null);
                finish();
            }
        });
    }

    @Override
    protected void initView() {

        super.initView();
        tvPY = (TextView) findViewById(R.id.tvPY);
        // The letter overlay starts invisible and is given to the side bar below.
        tvPY.setVisibility(View.INVISIBLE);

        final RecyclerView rvConfigList = (RecyclerView) this.findViewById(R.id.rvConfigList);
        LinearLayoutManager manager = new LinearLayoutManager(this.getContext());

        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvConfigList.setLayoutManager(manager);
        selectSchoolAdapter = new SelectSchoolAdapter((BaseActivity) getTActivity(), rvConfigList);
        rvConfigList.setAdapter(selectSchoolAdapter);

        /**
         *设置分隔线
         */
        mDecoration = new SchoolItemDecoration(selectSchoolAdapter);
        rvConfigList.addItemDecoration(mDecoration);
        // Two decorations are stacked: the adapter-backed SchoolItemDecoration and a vertical
        // divider.
        rvConfigList.addItemDecoration(new SchoolDividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        sideBar = (SideBarView) findViewById(R.id.sideBar);
        sideBar.setTextView(tvPY);

        /**
         *设置字母导航触摸监听
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                //该字母首次出现的位置
                int position = selectSchoolAdapter.getPositionForSection(letter);
                // A letter with no matching school gives -1, and the list stays where it is.
                if (position != -1) {
                    rvConfigList.scrollToPosition(position);
                }
            }
        });

        /**
         * item 点击设置
         */
        selectSchoolAdapter.setItemClickListener(new SelectSchoolListActivity.OnItemClickListener() {
            @Override
            public void onItemClickListener(SelectSchoolAdapter.SchoolViewHolder holder, School school) {
                // A chosen school takes the 200 path in callbackRefreshData, then the screen
                // closes.
                callbackRefreshData(school);
                finish();
            }
        });
    }

    /**
     * There is no subscribeOn, so the work runs on the calling thread (the main thread for
     * clicks), and splashObserver2 receives the result on the main thread.
     */
    private void callbackRefreshData(@Nullable final School school) {
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter) throws Exception {
                // For a school, its app group id is stored under the app_group_id key, the stored
                // login model is cleared and a guest user is set up, followed by 200; without a
                // school, the application config is re-initialised and 400 is emitted.
                if (school != null) {
                    SharedPreferencesUtils.putString(getApplicationContext(), getString(R.string.app_group_id), school.getAppGroupId());
                    LoginUtils.clearRepLoginUserModel(getApplicationContext());
                    LoginUtils.initGuestUser(getApplicationContext());
                    emitter.onNext(200);
                } else {
                    ((FrameApplication) getApplicationContext().getApplicationContext()).reInitConfig();
                    emitter.onNext(400);
                }
                emitter.onComplete();
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe(splashObserver2);
    }

    /**
     * item 点击函数
     */
    public interface OnItemClickListener {

        /**
         * The adapter invokes this with the clicked row's holder and its School.
         */
        void onItemClickListener(SelectSchoolAdapter.SchoolViewHolder holder, School school);
    }

    @Override
    public boolean dispatchUiActionIntercept(MotionEvent ev) {
        return false;
    }
}
