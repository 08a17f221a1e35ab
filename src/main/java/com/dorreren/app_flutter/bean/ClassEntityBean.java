/*
 * Mirrors the JSON of the class reply. Its fields have only getters and take their values from
 * reply keys of the same names, so renaming a field breaks the mapping. The class data holds two
 * parallel lists: classInfo.courseList, whose videos are only counted, and myClassCourseRPList,
 * whose courses carry full per-video records with size, duration, type and three source fields.
 */
package com.dorreren.app_flutter.bean;

import java.util.List;

/**
 * Reply of the class request: the class, and its courses with their videos.
 */
public class ClassEntityBean {
    /**
     * Callers reach the class data through getAttribute().getData().
     */
    private Attribute attribute;

    public Attribute getAttribute() {
        return attribute;
    }

    public static class Attribute {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String myClassId;
        private ClassInfo classInfo;
        private List<MyClassCourseRPList> myClassCourseRPList;

        public String getMyClassId() {
            return myClassId;
        }

        public ClassInfo getClassInfo() {
            return classInfo;
        }

        public List<MyClassCourseRPList> getMyClassCourseRPList() {
            return myClassCourseRPList;
        }
    }

    public static class ClassInfo {
        private String classId;
        private String className;
        private String imagePath;
        /**
         * The course list as the class info gives it; each course's videos are reached through
         * CourseList.getVideoList.
         */
        private List<CourseList> courseList;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getImagePath() {
            return imagePath;
        }

        public List<CourseList> getCourseList() {
            return courseList;
        }
    }

    public static class CourseList {
        private List<VideoList> videoList;

        public List<VideoList> getVideoList() {
            return videoList;
        }
    }

    /** Only counted. */
    public static class VideoList {
    }

    public static class MyClassCourseRPList {
        private String courseId;
        private String courseName;
        /**
         * The playable records of this course, each with its own id, name, size and sources.
         */
        private List<VideoRPs> videoRPs;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public List<VideoRPs> getVideoRPs() {
            return videoRPs;
        }
    }

    public static class VideoRPs {
        private String videoId;
        private String videoName;
        /**
         * A long, so sizes above the int range still fit; duration, by contrast, stays as the
         * reply's text and is not parsed here.
         */
        private long size;
        private String duration;
        private String type;
        /**
         * The three source fields sit side by side, and this bean does not choose between them.
         */
        private String videoSource;
        private String ccVideoSource;
        private String bjyVideoSource;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public long getSize() {
            return size;
        }

        public String getDuration() {
            return duration;
        }

        public String getType() {
            return type;
        }

        public String getVideoSource() {
            return videoSource;
        }

        public String getCcVideoSource() {
            return ccVideoSource;
        }

        public String getBjyVideoSource() {
            return bjyVideoSource;
        }
    }
}
