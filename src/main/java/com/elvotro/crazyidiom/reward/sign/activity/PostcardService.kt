package com.elvotro.crazyidiom.reward.sign.activity

import com.alibaba.android.arouter.facade.Postcard

/**
 * The service a route names, as the sign screens read it (`build(path).service`): ARouter's
 * navigation() of the route, null when nothing is routed there.
 */
internal val Postcard.service: Any?
    get() = navigation()
