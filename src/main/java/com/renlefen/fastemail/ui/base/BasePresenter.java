package com.renlefen.fastemail.ui.base;

/**
 * Base presenter that keeps a reference to the attached view, which children
 * classes can access by calling getView().
 */
public class BasePresenter<V extends MvpView> {

    private V view;
    public String tag = getClass().getSimpleName();


    public void attachView(V mvpView) {
        view = mvpView;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }


    public String getString(int id) {
        if (view != null && view.getViewContext() != null) {
            return view.getViewContext().getString(id);
        }
        return "";
    }

    private static class MvpViewNotAttachedException extends RuntimeException {

        public MvpViewNotAttachedException() {
            super("Please call Presenter.attachView(MvpView) before" +
                    " requesting data to presenter");
        }
    }

}
