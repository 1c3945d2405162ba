package com.velterio.dataservicelibrary.bean

/**
 *   @description 文件描述 筛选数据类
 */
data class ScreenData (//层数
        var layerCounts : ArrayList<Int>?,
        //是否免费
        var isFree : Boolean?,
        //宽高比
        var ratios : ArrayList<String>?,
        //是否需要二维码
        var isHasQrCode : Boolean?,
        //主色
        var mainColors : ArrayList<String>?,
        //样式分类
        var categoryId : Int?,
        //0全部  1元素  2广告牌 3banner 4菜单页
        var topicId : Int?,
        //排序方式 New 最新  SaleNum 热度
        var dir : String?,
        //作者
        var names : ArrayList<String>?
)
