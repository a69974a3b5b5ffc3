// Stand-in written from this project's calls.
package org.andengine.entity;

/** What modifiers and the scene's touch dispatch use of an entity. */
public interface IEntity {
	float getX();
	float getY();
	void setPosition(float pX, float pY);
	void setScale(float pScale);
}
