/*
 * Dialog controller whose init hook is empty, adding nothing to its base class.
 */
package com.quavavo.app.ui._dialog;

import com.quavavo.app.base.BaseDialogController;

public class LoadingController extends BaseDialogController {

    @Override
    protected void init() {

    }
}
