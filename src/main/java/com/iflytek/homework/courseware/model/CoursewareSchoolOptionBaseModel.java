package com.iflytek.homework.courseware.model;

/**
 * Description: 单选目录基类实体，首先分两种 一种是 班级 一种是 科目就是 你选的班级或者科目就看得到哪个东西 然后 有一个注废数据类型 小于0<br/>
 * <br/>
 */
public class CoursewareSchoolOptionBaseModel {

}
