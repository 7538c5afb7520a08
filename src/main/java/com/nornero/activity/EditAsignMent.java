package com.nornero.activity;

/**
 * Edits an assignment: the post screen filled from the "assignmentData" extra that
 * AssignmentDetails passes, saved through Constant.editAssignment.
 */
public class EditAsignMent extends CreatePostAssignment {
}
