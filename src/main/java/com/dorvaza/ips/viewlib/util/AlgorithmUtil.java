/*
 * Decides whether a tracked object's movement matches a query trajectory by reducing each polyline
 * to a straight chord and testing whether the chords cross. The track is a JSON array string whose
 * points use "centerX"/"centerY", and query.getTrajectory() is a JSON object string with a "path"
 * array and, for one-way matching, a "crossLine" array, both using "x"/"y". The one-way check
 * first requires the track's direction quadrant to equal the crossLine's. The area check falls
 * back to testing the track chord against every path segment. No state is held beyond the shared
 * instance.
 */
package com.dorvaza.ips.viewlib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.dorvaza.ips.viewlib.model.base.Point;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.Vector;

public class AlgorithmUtil {

	/**
	 * Shared instance that the intersection helpers reach through getUtil(); the class keeps no
	 * per-call state, so one instance serves all callers.
	 */
	public static AlgorithmUtil util = new AlgorithmUtil();

	public static AlgorithmUtil getUtil() {
		return util;
	}

	/**
	 * 向量
	 * 
	 * @param a
	 * @param b
	 * @return 以a为起点，b为终点的向量
	 */
	public Vector getVector(Point a, Point b) {
		Double x = b.getX() - a.getX();
		Double y = b.getY() - a.getY();
		return new Vector(x, y);
	}

	/**
	 * 向量叉乘
	 * 
	 * @param v1
	 * @param v2
	 * @return 向量叉乘结果
	 */
	public Double vector_product(Vector v1, Vector v2) {
		// Z component of the 2D cross product; its sign tells on which side of v1 the vector v2
		// lies, e.g. v1=(1,0), v2=(0,1) gives 1*1-0*0=1.
		return v1.getX() * v2.getY() - v2.getX() * v1.getY();
	}

	/**
	 * 线段是否相交
	 * 
	 * @param a
	 * @param b
	 * @param c
	 * @param d
	 * @return c, d形成的线段是否与 a, b形成的线段相交, true 则相交, false 则不相交
	 */
	public Boolean is_intersected(Point a, Point b, Point c, Point d) {
		Vector ac = getVector(a, c);
		Vector ad = getVector(a, d);
		Vector bc = getVector(b, c);
		Vector bd = getVector(b, d);
		Vector ca = getVector(c, a);
		Vector cb = getVector(c, b);
		Vector da = getVector(d, a);
		Vector db = getVector(d, b);
		// value1 <= 0 means c and d lie on opposite sides of line ab or on it, and value2 does the
		// same for a and b against cd. Example a=(0,0), b=(2,2), c=(0,2), d=(2,0): the four cross
		// products are -4, 4, 4 and -4, so both values are -16 and the segments intersect. A zero
		// product, as when an endpoint touches the other segment, also counts as intersecting.
		Double value1 = vector_product(ac, ad) * vector_product(bc, bd);
		Double value2 = vector_product(ca, cb) * vector_product(da, db);
		return (value1 <= 0) && (value2 <= 0);
	}

	/**
	 * 单向跨线匹配
	 * 
	 * @param trackObject
	 * @return
	 */

	public boolean isOneWayCrossoverMatch(String trackObject, Query query) {
		if (Strings.isNullOrEmpty(trackObject)) {
			return false;
		}
		JSONArray jsonElements = JSON.parseArray(trackObject);
		JSONObject jsonObject = JSON.parseObject(query.getTrajectory());
		JSONArray crossLines = jsonObject.getJSONArray("crossLine");
		JSONArray paths = jsonObject.getJSONArray("path");

		// The track, the crossLine and the path must each have at least two points; otherwise
		// there is no match.
		if (!checkTrajectoryPointNumber(jsonElements, paths) || !checkTrajectoryPointNumber(crossLines, paths)) {
			return false;
		}
		Point pointStart = getPoint(jsonElements.getJSONObject(0), "centerX", "centerY");
		Point pointEnd = getPoint(jsonElements.getJSONObject(jsonElements.size() - 1), "centerX", "centerY");
		Point crossLinePointStart = getPoint(crossLines.getJSONObject(0), "x", "y");
		Point crossLinePointEnd = getPoint(crossLines.getJSONObject(crossLines.size() - 1), "x", "y");
		// 查询轨迹方向
		int pathxMark = crossLinePointEnd.getX() >= crossLinePointStart.getX() ? 1 : 4;
		int pathyMark = crossLinePointEnd.getY() >= crossLinePointStart.getY() ? 2 : 8;
		int pathSum = pathxMark + pathyMark;
		// 表数据轨迹方向
		int trajectoryxMark = pointEnd.getX() >= pointStart.getX() ? 1 : 4;
		int trajectoryyMark = pointEnd.getY() >= pointStart.getY() ? 2 : 8;
		int trajectorySum = trajectoryxMark + trajectoryyMark;

		if (pathSum != trajectorySum) {
			return false;
		}

		// The crossLine only supplies the required direction; the crossing itself is tested
		// against the chord of "path".
		return is_line_intersected(jsonElements,paths);
	}

	/**
	 * 双向跨线判断
	 * @param trackObject
	 * @param query
	 * @return
	 */
	public Boolean isTwoWayCrossoverMatch(String trackObject, Query query){
		if (trackObject == "" || trackObject == null) {
			return false;
		}

		// Unlike the one-way check, direction is ignored here. The point-count check happens
		// inside is_line_intersected.
		JSONArray jsonElements = JSON.parseArray(trackObject);
		JSONObject jsonObject = JSON.parseObject(query.getTrajectory());
		JSONArray queryJsonElements = jsonObject.getJSONArray("path");
		return is_line_intersected( jsonElements, queryJsonElements);
	}

	/**
	 *  @description: 判断是否为兴趣区域
	 *  @param  trackObject 待匹配的JSON串
	 *  @param query
	 *  @return Boolean     true, 匹配 false, 不匹配
	 */
	public Boolean isAreaOfInterest(String trackObject, Query query) {

		if (Strings.isNullOrEmpty(trackObject)){
			 return false;
		}

		JSONArray 	jsonElements 		= JSON.parseArray(trackObject);
		JSONObject	jsonObject 			= JSON.parseObject(query.getTrajectory());
		JSONArray 	queryJsonElements	= jsonObject.getJSONArray("path");
		// A crossing of the two chords is enough to match. Otherwise the track chord is tested
		// against each segment of the path below.
		Boolean is_line_intersected 	= is_line_intersected(jsonElements, queryJsonElements);

		if (is_line_intersected){
			return true;
		}

		// Reached only when the chords did not cross. With fewer than two points in either array
		// no segment can be formed.
		if (!checkTrajectoryPointNumber(jsonElements, queryJsonElements)) {
			return false;
		}

		int		index			= 0;
		Point 	pointStart 		= getPoint(jsonElements.getJSONObject(0), "centerX", "centerY");
		Point 	pointEnd 		= getPoint(jsonElements.getJSONObject(jsonElements.size() - 1), "centerX", "centerY");

		// A path of n points yields n-1 consecutive segments; for example, 4 points test 0-1, 1-2
		// and 2-3 against the whole track chord, stopping at the first hit.
		while (index + 1 < queryJsonElements.size()){

			JSONObject 	queryStart 			= queryJsonElements.getJSONObject(index);
			JSONObject 	queryEnd 			= queryJsonElements.getJSONObject(index + 1);
			Point 		queryPointStart 	= getPoint(queryStart, "x", "y");
			Point 		queryPointEnd 		= getPoint(queryEnd, "x", "y");

			if (getUtil().is_intersected(pointStart, pointEnd, queryPointStart, queryPointEnd)) {
				return true;
			}
			index++;
		}

		return false;
	}

	//将JSONObject 转化为 Point
	private Point getPoint(JSONObject jsonObject, String x, String y){
		// fastjson's getDoubleValue reads a missing or null key as 0, so an absent coordinate
		// becomes 0 rather than an error.
		return new Point(jsonObject.getDoubleValue(x) , jsonObject.getDoubleValue(y));
	}

	//检测array里的元素个数
	private Boolean checkTrajectoryPointNumber(JSONArray jsonElements,JSONArray paths){
		if (jsonElements == null || jsonElements.size() <= 1 || paths == null || paths.size() <= 1) {
			return false;
		}
		return true;

	}

	//判断两个线段是否相交
	private Boolean is_line_intersected(JSONArray jsonElements,JSONArray paths){
		//检测是否线段元素是否小于两个，如果是，不相交
		if (!checkTrajectoryPointNumber(jsonElements, paths)) {
			return false;
		}
		// 取两个线的首尾元素
		JSONObject start = jsonElements.getJSONObject(0);
		JSONObject end = jsonElements.getJSONObject(jsonElements.size() - 1);

		Point pointStart = getPoint(start, "centerX", "centerY");
		Point pointEnd = getPoint(end, "centerX", "centerY");

		JSONObject queryStart = paths.getJSONObject(0);
		JSONObject queryEnd = paths.getJSONObject(paths.size() - 1);

		Point queryPointStart = getPoint(queryStart, "x", "y");
		Point queryPointEnd = getPoint(queryEnd, "x", "y");
		// 判断线段是否相交
		return getUtil().is_intersected(pointStart, pointEnd, queryPointStart, queryPointEnd);
	}
}
