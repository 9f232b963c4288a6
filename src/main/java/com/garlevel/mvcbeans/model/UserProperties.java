/*
 * Holds a user's index, id and name as mutable strings, exposed through getters and setters.
 */
package com.garlevel.mvcbeans.model;

public class UserProperties {

String userId;
String userName;
String userIndex;

/**
 * Package-private, so only this package can create instances; the arguments come in the order
 * index, id, name.
 */
UserProperties(String userIndex, String userId,String userName){
this.userId   =userId;
this.userName=userName;
this.userIndex =userIndex;
}

public String getUserId() {
	return userId;
}

public String getUserIndex() {
	return userIndex;
}

public String getUserName() {
	return userName;
}

public void setUserId(String userId) {
	this.userId = userId;
}

public void setUserIndex(String userIndex) {
	this.userIndex = userIndex;
}

public void setUserName(String userName) {
	this.userName = userName;
}

}
