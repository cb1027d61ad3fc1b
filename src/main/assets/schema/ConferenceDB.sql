-- Tables of ConferenceDB.db (conference content), created when the file is first opened.
-- Flags and orders are INTEGER so that both =1 and ='1' match, dates and times are zero-padded text.
CREATE TABLE ActivityFeeds (_id INTEGER PRIMARY KEY AUTOINCREMENT, entityTableName TEXT, entityId TEXT, qmActive INTEGER);
CREATE TABLE Articles (_id INTEGER PRIMARY KEY AUTOINCREMENT, articleId TEXT, title TEXT, pubDate TEXT, link TEXT, description TEXT);
CREATE TABLE Attendees (_id INTEGER PRIMARY KEY AUTOINCREMENT, attendeeId TEXT, firstName TEXT, lastName TEXT, title TEXT, company TEXT, smallImageUrl TEXT, publish INTEGER, qmActive INTEGER);
CREATE TABLE Documents (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT, eventId TEXT, title TEXT, description TEXT, documentUrl TEXT, smallImageUrl TEXT, publish INTEGER, sortOrder INTEGER, categoryType TEXT, categoryTypeOrder INTEGER, unlockCode TEXT, qmActive INTEGER);
CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, title TEXT, eventDate TEXT, startTime TEXT, endTime TEXT, length TEXT, location TEXT, additional1 TEXT, description TEXT, publish INTEGER, sortOrder INTEGER, allowSessionQA INTEGER, checkInCode TEXT, venueId TEXT, qmActive INTEGER);
CREATE TABLE EventSpeakerLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, speakerId TEXT);
CREATE TABLE EventTrackLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId TEXT, trackId TEXT, qmActive INTEGER);
CREATE TABLE ExhibitorDocumentLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, documentId TEXT, exhibitorId TEXT, qmActive INTEGER);
CREATE TABLE ExhibitorGroupExhibitorLinks (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorGroupExhibitorLinkId TEXT, exhibitorId TEXT, exhibitorGroupId TEXT, qmActive INTEGER);
CREATE TABLE ExhibitorGroups (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorGroupId TEXT, title TEXT, description TEXT, sortOrder INTEGER, publish INTEGER, qmActive INTEGER);
CREATE TABLE Exhibitors (_id INTEGER PRIMARY KEY AUTOINCREMENT, exhibitorId TEXT, company TEXT, description TEXT, categoryOrder INTEGER, category TEXT, sortOrder INTEGER, boothNumber TEXT, imageUrl TEXT, location TEXT, url TEXT, address TEXT, city TEXT, state TEXT, zipCode TEXT, country TEXT, email TEXT, phone TEXT, mainContactFirstName TEXT, mainContactLastName TEXT, mainContactTitle TEXT, mainContactPhone TEXT, mainContactEmail TEXT, qmActive INTEGER);
CREATE TABLE GameActivitys (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameActivityId TEXT, type TEXT, points INTEGER, name TEXT, referenceValue TEXT, qmActive INTEGER);
CREATE TABLE GameDates (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameStartTime TEXT, gameEndTime TEXT);
CREATE TABLE GameInstructions (_id INTEGER PRIMARY KEY AUTOINCREMENT, gameInstructionKey TEXT, icon TEXT, title TEXT, content TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE Landmarks (_id INTEGER PRIMARY KEY AUTOINCREMENT, tableId TEXT, mapId TEXT, tableReference TEXT);
CREATE TABLE LikeMindedLiterals (_id INTEGER PRIMARY KEY AUTOINCREMENT, likeMindedLiteralId TEXT, likeMindedLiteralKey TEXT, value TEXT);
CREATE TABLE Literals (_id INTEGER PRIMARY KEY AUTOINCREMENT, literalId TEXT, literalKey TEXT, value TEXT);
CREATE TABLE Maps (_id INTEGER PRIMARY KEY AUTOINCREMENT, mapId TEXT);
CREATE TABLE Speakers (_id INTEGER PRIMARY KEY AUTOINCREMENT, speakerId TEXT, firstName TEXT, lastName TEXT, title TEXT, company TEXT, qmActive INTEGER);
CREATE TABLE Sponsors (_id INTEGER PRIMARY KEY AUTOINCREMENT, sponsorId TEXT, name TEXT, sponsorType TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE SurveyAnswers (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyAnswerId TEXT, surveyQuestionId TEXT, title TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE SurveyQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyQuestionId TEXT, surveyId TEXT, title TEXT, questionType TEXT, sortOrder INTEGER, qmActive INTEGER);
CREATE TABLE SurveySessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveySessionId TEXT, eventId TEXT, exhibitorId TEXT, surveyId TEXT, startTime TEXT, endTime TEXT, sortOrder INTEGER, url TEXT, publish INTEGER, multipleSubmission INTEGER, qmActive INTEGER);
CREATE TABLE Surveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, surveyId TEXT, isPoll INTEGER, title TEXT, qmActive INTEGER);
CREATE TABLE Tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, trackId TEXT, title TEXT, description TEXT, sortOrder INTEGER, publish INTEGER, qmActive INTEGER);
CREATE TABLE UiStrings (_id INTEGER PRIMARY KEY AUTOINCREMENT, uiStringKey TEXT, locale TEXT, value TEXT);
CREATE TABLE Venues (_id INTEGER PRIMARY KEY AUTOINCREMENT, venueId TEXT, name TEXT);
