/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.route.WalkingRoutePlanOption (vendor SDK,
 * no registry serves it): the start and end of a walking route search.
 */
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public WalkingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }
}
