package com.selrito.androidtv.mvp.data

/**
 * The contact card of the help centre.
 */
class ServiceConnect
