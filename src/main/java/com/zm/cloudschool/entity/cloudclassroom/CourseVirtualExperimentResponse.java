/*
 * Response wrapper holding one public list of course tree node models, with no accessors.
 */
package com.zm.cloudschool.entity.cloudclassroom;

import com.zm.cloudschool.entity.home.CourseTreeNodeTotalMapBean;

import java.util.List;

public class CourseVirtualExperimentResponse {
    public List<CourseTreeNodeTotalMapBean.CourseTreeNodeModel> courseMedicalTrees;
}
