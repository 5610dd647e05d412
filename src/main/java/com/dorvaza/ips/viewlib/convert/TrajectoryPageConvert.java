/*
 * Filters a page of search results by the trajectory rule chosen in the query. It gathers the row
 * ids and loads their stored trajectories through the search mapper bean that matches the query
 * subtype, which is looked up by name in the Spring context. It then keeps the rows whose
 * trajectory passes the AlgorithmUtil test for codes 2 to 5. The one-argument convert returns the
 * page untouched.
 */
package com.dorvaza.ips.viewlib.convert;

import com.google.common.collect.Lists;
import com.dorvaza.ips.viewlib.core.Convert;
import com.dorvaza.ips.viewlib.core.SearchMapper;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;
import com.dorvaza.ips.viewlib.model.face.FaceQuery;
import com.dorvaza.ips.viewlib.model.human.HumanQuery;
import com.dorvaza.ips.viewlib.model.nonmotor.NonmotorQuery;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;
import com.dorvaza.ips.viewlib.util.AlgorithmUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 轨迹列表结果过滤
 */
@Component
public class TrajectoryPageConvert<D extends View> implements Convert<Page<D>>, ApplicationContextAware {

    /**
     * Set by Spring through setApplicationContext before any convert call, and used to fetch
     * mapper beans by name on each call.
     */
    private ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.context = applicationContext;
    }

    @Override
    public Page<D> convert(Page<D> dPage) {
        return dPage;
    }

    @Override
    public Page<D> convert(Page<D> viewPage, Query query) {
        Integer trajectorySearchType = query.getTrajectorySearchType();
        // Without a search mode or without rows there is nothing to filter, so the page is
        // returned as it is.
        if (trajectorySearchType == null || viewPage.getRows() == null || viewPage.getRows().isEmpty())
            return viewPage;
        List<D> viewList = new ArrayList<>();
        List<String> recordIds = new ArrayList<>();
        // Collects the ids of the current page only, so the trajectory lookup is one batch for
        // these rows.
        viewPage.getRows().forEach(e -> recordIds.add(e.getId()));
        List<D> viewTrajectorys = null;
        if(query instanceof HumanQuery){
            // The bean name must match a registered mapper, or getBean throws.
            SearchMapper humanOriginalMapper = (SearchMapper) context.getBean("humanOriginalMapper");
            viewTrajectorys = humanOriginalMapper.searchTrajectory(recordIds);
        } else if (query instanceof FaceQuery){
            SearchMapper faceOriginalMapper = (SearchMapper) context.getBean("faceOriginalMapper");
            viewTrajectorys = faceOriginalMapper.searchTrajectory(recordIds);
        } else if (query instanceof NonmotorQuery) {
            SearchMapper nonmotorOriginalMapper = (SearchMapper) context.getBean("nonmotorMapper");
            viewTrajectorys = nonmotorOriginalMapper.searchTrajectory(recordIds);
        } else if (query instanceof VehicleQuery) {
            SearchMapper vehicleOriginalMapper = (SearchMapper) context.getBean("vehicleOriginalMapper");
            viewTrajectorys = vehicleOriginalMapper.searchTrajectory(recordIds);
        }
        // If no trajectories come back for the page's ids, the result is a new empty page instead
        // of the original rows.
        if(viewTrajectorys.size() < 1){
            return Page.build(Lists.newArrayList(),null);
        }
        Map<String, String> map = new HashMap<>();
        // Maps each id to its trajectory. A row with no entry gets a null trajectory from map.get,
        // and that null is passed to the algorithm test.
        viewTrajectorys.forEach(e -> map.put(e.getId(), e.getTrajectory()));
        // Unboxing is safe here because a null code already returned above.
        switch (trajectorySearchType){
            //双向越线
            case 2:
                viewPage.getRows().forEach(e -> {
                    String trajectory = map.get(e.getId());
                    if(AlgorithmUtil.getUtil().isTwoWayCrossoverMatch(trajectory,query))
                        viewList.add(e);
            });
                break;
            //单向越线
            case 3:
                viewPage.getRows().forEach(e -> {
                    String trajectory = map.get(e.getId());
                    if(AlgorithmUtil.getUtil().isOneWayCrossoverMatch(trajectory,query))
                        viewList.add(e);
            });
                break;
            //感兴趣区域
            case 4:
                viewPage.getRows().forEach(e -> {
                    String trajectory = map.get(e.getId());
                    if(AlgorithmUtil.getUtil().isAreaOfInterest(trajectory,query))
                        viewList.add(e);
            });
                break;
            //非感兴趣区域
            case 5:
                // This is the complement of case 4: only rows outside the area of interest are
                // kept.
                viewPage.getRows().forEach(e -> {
                    String trajectory = map.get(e.getId());
                    if(!AlgorithmUtil.getUtil().isAreaOfInterest(trajectory,query))
                        viewList.add(e);
            });
                break;
            // Any other code, such as 1 (line trajectory), returns the page unfiltered.
            default:
                return viewPage;
        }
        // The filtered page keeps the original total count, anchor and query start time. For
        // example, if 5 of 20 rows match, the page has 5 rows but still reports the unfiltered
        // total.
        return Page.build(viewList, viewPage.getTotalCount(), viewPage.getAnchor(), viewPage.getLastQueryStartTime());
    }
}
