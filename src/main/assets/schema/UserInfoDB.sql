-- Tables of UserInfoDB.db (the user's own rows), created when the file is first opened.
CREATE TABLE AttendeeMeetingLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, meetingId TEXT, attendeeId TEXT, status TEXT, ownerHasViewedResponse INTEGER, qmActive INTEGER);
CREATE TABLE CompletedPolls (_id INTEGER PRIMARY KEY AUTOINCREMENT, completedPollId TEXT, surveySessionId TEXT, surveyQuestionId TEXT, attendeeId TEXT, state TEXT);
CREATE TABLE CompletedSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, completedSurveyId TEXT, surveySessionId TEXT, attendeeId TEXT, state TEXT);
CREATE TABLE Meetings (_id INTEGER PRIMARY KEY AUTOINCREMENT, meetingId TEXT, ownerId TEXT, ownerType TEXT, attendeeId TEXT, meetingDate TEXT, sortOrder INTEGER, startTime TEXT, endTime TEXT, title TEXT, description TEXT, location TEXT, status TEXT, additional1 TEXT, qmActive INTEGER);
CREATE TABLE Messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder TEXT, senderName TEXT, recipientName TEXT, subject TEXT, sentDate TEXT, qmActive INTEGER);
CREATE TABLE MyLikeMindedAttendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, myLikeMindedResultId TEXT, ownerId TEXT, attendeeId TEXT, score INTEGER, rank TEXT, qmActive INTEGER);
-- One row per scanned object and owner: a later save of the same pair replaces the row.
CREATE TABLE MyScannedObjects (_id INTEGER PRIMARY KEY AUTOINCREMENT, myScannedObjectId TEXT, objectId TEXT, attendeeId TEXT, objectType TEXT, qmActive INTEGER, UNIQUE (objectId, attendeeId, objectType) ON CONFLICT REPLACE);
CREATE TABLE MySchedules (_id INTEGER PRIMARY KEY AUTOINCREMENT, myScheduleId TEXT, objectId TEXT, objectType TEXT, attendeeId TEXT, userAdded INTEGER, date TEXT, qmActive INTEGER);
CREATE TABLE MySessionAttendances (_id INTEGER PRIMARY KEY AUTOINCREMENT, mySessionAttendanceId TEXT, objectId TEXT, tableName TEXT, attendeeId TEXT, note TEXT);
