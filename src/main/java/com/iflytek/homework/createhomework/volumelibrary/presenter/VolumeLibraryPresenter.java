/*
 * Loads data for the volume library browser, namely volumes, grades, subjects and question types,
 * and toggles a volume's collected state through VolumeLibraryHttp. Each finished response is
 * forwarded to a matching callback on the attached IVolumeLibrary. The view is attached with
 * addActivity and detached with removeActivity, and every callback checks for a view before
 * forwarding, so responses that arrive after detachment are discarded.
 */
package com.iflytek.homework.createhomework.volumelibrary.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.homework.createhomework.volumelibrary.http.VolumeLibraryHttp;
import com.iflytek.homework.createhomework.volumelibrary.inter.IVolumeLibrary;

public class VolumeLibraryPresenter extends
        BaseMvpPresenter<IVolumeLibrary> {

    private VolumeLibraryHttp mHttp;

    public VolumeLibraryPresenter() {
        mHttp = new VolumeLibraryHttp();
    }

    /**
     * Differs from getVolume only in passing the caller's title through as a search filter. Both
     * deliver to the same volumelist callback, so the view must track which request it made.
     */
    public void getVolumeByTitle(final boolean isxiaoben, int pageindex, int pagesize, String userid, String gradecode, String title, String subjectcode, int subjecttype, String typecode) {

        mHttp.getVolume(isxiaoben, pageindex, pagesize, userid, gradecode, title, subjectcode, subjecttype, typecode, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                // The raw BaseModel is passed on unchanged, and any success or error handling is
                // left to the view.
                if (getView() != null) {
                    getView().volumelist(response);
                }
            }
        });
    }

    public void getVolume(final boolean isxiaoben, int pageindex, int pagesize, String userid, String gradecode, String subjectcode, int subjecttype, String typecode) {


            // An empty title stands in for "no title filter" in the shared HTTP call.
            mHttp.getVolume(isxiaoben, pageindex, pagesize, userid, gradecode, "", subjectcode, subjecttype, typecode, new BaseHttp.HttpRequestListener() {

                @Override
                public void onHttpRequestStart() {

                }

                @Override
                public void onHttpRequestFinished(BaseModel response) {
                    if (getView() != null) {
                        getView().volumelist(response);
                    }
                }
            });
    }

    public void getAllGrade(String userid) {
        mHttp.getAllGrade(userid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().gradelist(response);
                }
            }
        });
    }

    public void getAllSubject(String userid) {
        mHttp.getAllSubject(userid, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().subjectlist(response);
                }
            }
        });
    }

    public void getListTypes() {
        mHttp.getListTypes(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().typelist(response);
                }
            }
        });
    }

    /**
     * The iscollect flag is passed straight to the HTTP layer, so the same method is used both to
     * collect a volume and to undo a collection, depending on the flag.
     */
    public void collectVolume(String userid, final String volumeid, final boolean iscollect) {
        mHttp.collectVolume(userid, volumeid, iscollect, new BaseHttp.HttpRequestListener() {

            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                if (getView() != null) {
                    getView().collectVolume(response);
                }
            }
        });
    }

    /**
     * Must be called before any request whose result should reach the screen, because the
     * constructor attaches no view.
     */
    public void addActivity(IVolumeLibrary activity) {
        attachView(activity);
    }

    public void removeActivity() {
        detachView();
    }
}
