/*
 * Holds order fields as non-null strings. Because it extends ApiResult, it can be used wherever an
 * ApiResult is expected.
 */
package com.selrito.dangbeichannel

import api.ApiResult

data class DangBeiOrderData( val PID: String,
                             val Pchannel: String,
                             val Pdesc: String ,
                             val Pname: String ,
                             val Pprice:String ,
                             val extra: String,
                             val isContract: String ,
                             val order: String,

                           ):ApiResult()
